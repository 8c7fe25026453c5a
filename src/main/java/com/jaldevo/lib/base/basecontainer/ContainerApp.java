package com.jaldevo.lib.base.basecontainer;

/**
 * 在容器中打开的应用：id、名称、地址。
 */
public interface ContainerApp {

    String getId();

    String getName();

    String getUrl();
}
