/*
 * A serializable value holder for an id, a project name, a project URL and five byzt strings, with
 * one plain getter and setter per field and no checks or conversions.
 */
package com.jaldevo.lib.base.user;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape, and adding or
 * removing a field breaks reading back earlier serialized copies.
 */
public class DomainUrlData implements Serializable {
         private String id;
         private String projectName;
         private String projectUrl;
         /**
          * The five byzt fields are stored and returned unchanged; nothing in this class reads or
          * checks them.
          */
         private String byzt1;
         private String byzt2;
         private String byzt3;
         private String byzt4;
         private String byzt5;

    public String getByzt1() {
        return byzt1;
    }

    public String getByzt2() {
        return byzt2;
    }

    public String getByzt3() {
        return byzt3;
    }

    public String getByzt4() {
        return byzt4;
    }

    public String getByzt5() {
        return byzt5;
    }

    public String getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public void setByzt1(String byzt1) {
        this.byzt1 = byzt1;
    }

    public void setByzt2(String byzt2) {
        this.byzt2 = byzt2;
    }

    public void setByzt3(String byzt3) {
        this.byzt3 = byzt3;
    }

    public void setByzt4(String byzt4) {
        this.byzt4 = byzt4;
    }

    public void setByzt5(String byzt5) {
        this.byzt5 = byzt5;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }
}
