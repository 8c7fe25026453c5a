/*
 * Process-wide access point for recent contacts: a lazily created singleton that holds a
 * ContactRepository and forwards reads and saves to it. The repository is built from DBConstants'
 * shared SqlBrite wrapper at the first getCurrentFreqContact call, so that wrapper must already
 * exist by then.
 */
package com.jaldevo.common.company.db.contacter;

import com.jaldevo.common.company.db.DBConstants;
import com.jaldevo.common.company.db.contacter.data.FreqContactData;

import java.util.ArrayList;
import java.util.List;

/**
 *  联系人类，管理和获取联系人信息
 */

public class CurrentContact {

    /**
     * Holds the repository given through the builder; it stays fixed for the instance's lifetime.
     */
    private Build build;

    private static CurrentContact currentContact;

    /**
     * 获取联系人管理单例
     *
     * @return
     */
    public static CurrentContact getCurrentFreqContact() {

        // Not synchronized; the database taken on the first call is kept for the rest of the
        // process, even if it was still null at that time.
        if (currentContact == null) {
            currentContact = new Build()
                    .contactRepository(new DefaultContactRepository(DBConstants.getBriteDatabase()))
                    .build();
        }
        return currentContact;
    }

    /**
     * 从数据库获取联系人
     *
     * @return
     */
    public List<FreqContactData> getContactFromDB() {
        // Without a repository an empty list is returned; otherwise the repository's list is
        // passed on as is, and that list can be null when reading fails.
        if (build.contactRepository != null) {

            // 从数据库查询出数据
            return build.contactRepository.getFreqContactFromDB();
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * 存最近联系人到数据库
     *
     * @param data
     */
    public void saveContactIntoDB(FreqContactData data) {

        // Without a repository the save is silently skipped.
        if (build.contactRepository != null) {
            build.contactRepository.insertFreqContactIntoDB(data);
        }
    }

    private CurrentContact(Build builder) {
        this.build = builder;
    }

    public static class Build {
        //数据库的操作实例
        private ContactRepository contactRepository;


        public CurrentContact build() {
            return new CurrentContact(this);
        }

        public Build contactRepository(ContactRepository contactRepository) {
            this.contactRepository = contactRepository;
            return this;
        }


    }
}
