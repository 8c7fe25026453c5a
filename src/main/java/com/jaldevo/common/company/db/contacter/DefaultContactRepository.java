/*
 * Keeps a short list of the most recently used contacts for each signed-in user in the
 * recent-contact table, and the save logic caps that list at ten. Every read, lookup and delete
 * only touches rows whose login user id equals the current user's user name. Saving a contact
 * first looks it up by its id: a known contact is deleted and reinserted so it becomes newest, an
 * unknown one is inserted, and when ten rows already exist the oldest is deleted first. convert
 * turns rows back into FreqContactData, filling one of three holders according to the stored type,
 * and reverses the cursor's order.
 */
package com.jaldevo.common.company.db.contacter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevo.common.company.db.DB;
import com.jaldevo.common.company.db.DBContact;
import com.jaldevo.common.company.db.contacter.data.FreqContactData;
import com.jaldevo.common.company.db.contacter.data.GovContactData;
import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.lib.base.user.CurrentUser;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultContactRepository implements ContactRepository {

    /**
     * Queries and deletes go through this wrapper's underlying SQLiteDatabase, while inserts go
     * through the wrapper itself.
     */
    private BriteDatabase mDatabase;  //SQLBrite数据库操作实例

    public DefaultContactRepository(BriteDatabase database) {
        mDatabase = database;
    }


    /**
     *  根据id查询联系人
     *
     * @param id
     * @return
     */
    private List<FreqContactData> getContactById(String id){
        // Needs signed-in user details, whose user name is the login key. Returns the stored rows
        // for this contact id, which is normally zero or one row because saves delete before
        // reinserting.
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        Cursor cursor = database.query(DBContact.TABLE_RECENT_CONTACT, null, " login_userId=? and userId=?",
                new String[]{CurrentUser.getCurrentUser().getUserDetails().getUserName(), id}, null, null, null);
        return convert(cursor);
    }

    /**
     *   在数据库中根据id删除联系人
     *
     * @param id
     * @return
     */
    @Override
    public int deleteContactById(String id) {
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        // Removes every row with this contact id for the current user and returns how many were
        // removed; zero when nothing matched.
        int deleteNum = database.delete(DBContact.TABLE_RECENT_CONTACT, " login_userId=? and userId=? ",
                new String[]{CurrentUser.getCurrentUser().getUserDetails().getUserName(), id});
        return deleteNum;
    }

    @Override
    public List<FreqContactData> getFreqContactFromDB() {
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        // Reads all of the current user's rows; convert reverses them, so the row the cursor
        // returns last sits at index 0 and the first one sits at the end.
        Cursor cursor = database.query(DBContact.TABLE_RECENT_CONTACT, null, " login_userId=?", new String[]{CurrentUser.getCurrentUser().getUserDetails().getUserName()}, null, null, null);

        return convert(cursor);
    }

    @Override
    public void insertFreqContactIntoDB(FreqContactData data) {
        // The type must be non-null, because equals is called on it outside the try; a type other
        // than out, org or gov matches no branch, and nothing is stored.
        if (data.getType().equals("out")) {  //组织外人员
            // Outer-member fields map one to one onto the columns; this type has no IM id, so an
            // empty string is stored.
            ContentValues values = new DBContact.Builder()
                    .userId(data.getOuterMemberData().getUserid())
                    .name(data.getOuterMemberData().getName())
                    .position(data.getOuterMemberData().getPosition())
                    .note(data.getOuterMemberData().getNote())
                    .address(data.getOuterMemberData().getAddress())
                    .company(data.getOuterMemberData().getCompany())
                    .phone(data.getOuterMemberData().getPhone())
                    .email(data.getOuterMemberData().getEmail())
                    .avatar(data.getOuterMemberData().getAvatar())
                    .deptname(data.getOuterMemberData().getDeptname())
                    .imId("")
                    .type("out")
                    .loginUserId(CurrentUser.getCurrentUser().getUserDetails().getUserName())
                    .build();
            try {
                // A contact that is already stored is deleted and reinserted rather than updated,
                // which gives it a newer position and moves it to the front of later reads without
                // changing the count.
                if (data.getOuterMemberData().getUserid()!=null&&getContactById(data.getOuterMemberData().getUserid()).size()>0){  //数据库中已经存在此联系人

                    deleteContactById(data.getOuterMemberData().getUserid());
                    mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                }
                else {
                    List<FreqContactData> list=new ArrayList<>();
                    // Worked case: with 9 rows stored, the new one is simply added, making 10;
                    // with 10 rows, the last element of the reversed list (the first row the
                    // cursor returned) is deleted before the insert, so the count stays at 10.
                    if (getFreqContactFromDB().size()<10){
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    }
                    else {
                        // Each getFreqContactFromDB call here runs a fresh query and conversion.
                        FreqContactData data1=getFreqContactFromDB().get(getFreqContactFromDB().size()-1);
                        deleteContactById(idOf(data1));
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    }

                }
            }catch (Exception e){
                // If conversion returns null, a size() call in the try throws, and the exception
                // is only printed, so the contact is not saved.
                e.printStackTrace();
            }

        }

        else if (data.getType().equals("org")) {  //同单位联系人
            // Members of the same organization store no position, note, address or department, so
            // those columns are left out of the insert.
            ContentValues values = new DBContact.Builder()
                    .userId(data.getMembersData().getUserId())
                    .name(data.getMembersData().getRealname())
                    .phone(data.getMembersData().getPhone())
                    .company(data.getMembersData().getCompanyName())
                    .avatar(data.getMembersData().getAvatar())
                    .email(data.getMembersData().getEmail())
                    .imId(data.getMembersData().getImId())
                    .type("org")
                    .loginUserId(CurrentUser.getCurrentUser().getUserDetails().getUserName())
                    .build();
            try {


                // Same replace-or-cap sequence as the outer-member branch, keyed by the member's
                // user id.
                if (data.getMembersData().getUserId()!=null&&getContactById(data.getMembersData().getUserId()).size()>0){  //数据库中已经存在此联系人

                    deleteContactById(data.getMembersData().getUserId());
                    mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                }
                else {
                    List<FreqContactData> list=new ArrayList<>();
                    if (getFreqContactFromDB().size()<10){
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    }
                    else {
                        FreqContactData data1=getFreqContactFromDB().get(getFreqContactFromDB().size()-1);
                        deleteContactById(idOf(data1));
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        else if (data.getType().equals("gov")) {  //政府联系人
            // Government contacts map duty to the position column and office to the department
            // column, and store an empty avatar and IM id.
            ContentValues values = new DBContact.Builder()
                    .userId(data.getGovContactData().getUserId())
                    .name(data.getGovContactData().getRealname())
                    .phone(data.getGovContactData().getPhone())
                    .position(data.getGovContactData().getDuty())
                    .deptname(data.getGovContactData().getOffice())
                    .company(data.getGovContactData().getCompany())
                    .avatar("")
                    .email(data.getGovContactData().getEmail())
                    .imId("")
                    .type("gov")
                    .loginUserId(CurrentUser.getCurrentUser().getUserDetails().getUserName())
                    .build();
            try {
                // Same replace-or-cap sequence, keyed by the government contact's user id.
                if (data.getGovContactData().getUserId()!=null&&getContactById(data.getGovContactData().getUserId()).size()>0){  //数据库中已经存在此联系人

                    deleteContactById(data.getGovContactData().getUserId());
                    mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                }
                else {
                    List<FreqContactData> list=new ArrayList<>();
                    if (getFreqContactFromDB().size()<10){
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    }
                    else {
                        FreqContactData data1=getFreqContactFromDB().get(getFreqContactFromDB().size()-1);
                        deleteContactById(idOf(data1));
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * The stored contact's own id, whatever its type (the oldest row may be of another type than
     * the one being saved).
     */
    private static String idOf(FreqContactData data) {
        // Checks the holders in the order outer, member, government; each row built by convert has
        // exactly one of them set, so the last return is reached only for government rows.
        if (data.getOuterMemberData() != null) {
            return data.getOuterMemberData().getUserid();
        }
        if (data.getMembersData() != null) {
            return data.getMembersData().getUserId();
        }
        return data.getGovContactData().getUserId();
    }

    /**
     *  将数据库查询到的信息装到FreqContactData的list里面
     *
     * @param cur
     * @return
     */
    private List<FreqContactData> convert(Cursor cur){
        List<FreqContactData> dataList = new ArrayList<>();
        if (cur != null) {
            FreqContactData data;
            try {
                // Builds one FreqContactData per row; its type is set first, and the stored type
                // then decides which holder is filled. A row whose type is none of the three is
                // skipped and never added.
                while (cur.moveToNext()) {
                    data = new FreqContactData();
                    data.setType(DB.getString(cur, DBContact.COLUMN_TYPE));
                    if (DB.getString(cur, DBContact.COLUMN_TYPE).equals("out")){
                        // Outer members get every column back except the IM id.
                        OuterMemberData libData = new OuterMemberData();
                        libData.setUserid(DB.getString(cur, DBContact.COLUMN_USER_ID));
                        libData.setAddress(DB.getString(cur, DBContact.COLUMN_ADDRESS));
                        libData.setCompany(DB.getString(cur, DBContact.COLUMN_COMPANY));
                        libData.setName(DB.getString(cur, DBContact.COLUMN_NAME));
                        libData.setNote(DB.getString(cur, DBContact.COLUMN_NOTE));
                        libData.setPhone(DB.getString(cur, DBContact.COLUMN_PHONE));
                        libData.setPosition(DB.getString(cur, DBContact.COLUMN_POSITION));
                        libData.setEmail(DB.getString(cur, DBContact.COLUMN_EMAIL));
                        libData.setDeptname(DB.getString(cur, DBContact.COLUMN_DEPT_NAME));
                        libData.setAvatar(DB.getString(cur, DBContact.COLUMN_AVATAR));
                        data.setOuterMemberData(libData);
                        dataList.add(data);
                    }

                    else if (DB.getString(cur, DBContact.COLUMN_TYPE).equals("org")){
                        // Member rows read back exactly the columns that the save wrote for them.
                        MembersData groupData = new MembersData();

                        groupData.setUserId(DB.getString(cur, DBContact.COLUMN_USER_ID));
                        groupData.setCompanyName(DB.getString(cur, DBContact.COLUMN_COMPANY));
                        groupData.setRealname(DB.getString(cur, DBContact.COLUMN_NAME));
                        groupData.setAvatar(DB.getString(cur, DBContact.COLUMN_AVATAR));
                        groupData.setPhone(DB.getString(cur, DBContact.COLUMN_PHONE));
                        groupData.setEmail(DB.getString(cur, DBContact.COLUMN_EMAIL));
                        groupData.setImId(DB.getString(cur, DBContact.COLUMN_IM_ID));
                        data.setMembersData(groupData);
                        dataList.add(data);
                    }


                    else if (DB.getString(cur, DBContact.COLUMN_TYPE).equals("gov")){
                        // Government rows read back neither the avatar nor the IM id, matching the
                        // empty values stored for them.
                        GovContactData govData = new GovContactData();
                        govData.setUserId(DB.getString(cur, DBContact.COLUMN_USER_ID));
                        govData.setCompany(DB.getString(cur, DBContact.COLUMN_COMPANY));
                        govData.setRealname(DB.getString(cur, DBContact.COLUMN_NAME));
                        govData.setPhone(DB.getString(cur, DBContact.COLUMN_PHONE));
                        govData.setEmail(DB.getString(cur, DBContact.COLUMN_EMAIL));
                        govData.setDuty(DB.getString(cur, DBContact.COLUMN_POSITION));
                        govData.setOffice(DB.getString(cur, DBContact.COLUMN_DEPT_NAME));
                        data.setGovContactData(govData);
                        dataList.add(data);
                    }
                }
                if (dataList.size()>0){
                    // Reversal puts the row the cursor returned last at the front; when the cursor
                    // follows insertion order, that is the most recently saved contact.
                    Collections.reverse(dataList);//list反转频繁联系人
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading returns null instead of a partial list, and the
                // finally block still closes the cursor.
                return null;
            } finally {

                cur.close();
            }
        } else {
            // A null cursor also returns null, so callers get either a complete list or null.
            return null;
        }
        return dataList;
    }

}
