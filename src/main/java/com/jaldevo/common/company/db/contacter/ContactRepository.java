package com.jaldevo.common.company.db.contacter;

import com.jaldevo.common.company.db.contacter.data.FreqContactData;

import java.util.List;

public interface ContactRepository {
    /**
     * get Favorite Person from DB
     */
    List<FreqContactData> getFreqContactFromDB();

    /**
     * insert into DB
     * @param data
     */
    void insertFreqContactIntoDB(FreqContactData data);

    /**
     * Returns the number of rows removed, which is 0 when the signed-in user has no matching
     * contact.
     */
    int deleteContactById(String id);
}
