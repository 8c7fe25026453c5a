/*
 * Keeps a per-user, per-type search history in an SQLite table reached through a BriteDatabase.
 * Reads run a query and pass the cursor to convert, which collects the searchContent column and
 * reverses its order. Writes go through insertHisIntoDB, which removes a duplicate or trims the
 * list before inserting, so a type holds at most five terms per user. Every public query and
 * delete scopes rows by the current user's user name, read from CurrentUser at call time and
 * stored in the login_userId column.
 */
package com.jaldevo.common.company.db.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.DB;
import com.jaldevo.common.company.db.DBSearch;
import com.jaldevo.lib.base.user.CurrentUser;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultSearchRepository implements SearchRepository {
    private BriteDatabase mDatabase;

    public DefaultSearchRepository(BriteDatabase database) {
        mDatabase = database;
    }

    /**
     * Closes the cursor on every path once it is non-null. Returns null for a null cursor or when
     * reading throws; otherwise returns the searchContent values in reverse cursor order, so rows
     * a, b, c become [c, b, a].
     */
    private List<String> convert(Cursor c) {
        List<String> strings = new ArrayList<>();
        if (null == c) {
            return null;
        }
        try {
            while (c.moveToNext()) {
                strings.add(DB.getString(c, "searchContent"));
            }
            if (strings.size()>0){
                Collections.reverse(strings);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            c.close();
        }

        return strings;
    }

    /**
     * Non-empty only when this exact term is already stored for that user and type.
     */
    private List<String> getKeyContent(String userId, String type, String content) {
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        Cursor query = database.query(DBSearch.TABLE_APP_SEARCH, null, "type=? and searchContent=? and login_userId=?", new String[]{type, content, userId}, null, null, null);
        List<String> convert = convert(query);
        return convert;
    }

    @Override
    public int deleteAll(String type) {
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        // Removes every term of the given type for the current user and returns the deleted row
        // count; other users' rows are untouched.
        int i = database.delete(DBSearch.TABLE_APP_SEARCH, "type=? and login_userId=?", new String[]{type, CurrentUser.getCurrentUser().getUserDetails().getUserName()});
        return i;
    }

    /**
     * Matches the exact term, so a term stored twice is removed in one call.
     */
    public int deleteKey(String userId, String type, String content) {
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        int i = database.delete(DBSearch.TABLE_APP_SEARCH, "type=? and searchContent=? and login_userId=?", new String[]{type, content, userId});
        return i;
    }

    @Override
    public List<String> getHisSearch(String type) {
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        // Returns null rather than a list when convert fails.
        List<String> convert = convert(database.query(DBSearch.TABLE_APP_SEARCH, null, "type=? and login_userId=?", new String[]{type, CurrentUser.getCurrentUser().getUserDetails().getUserName()}, null, null, null));
        return convert;
    }

    @Override
    public void insertHisIntoDB(String type, String searchContent) {
        // Null or empty term or type is ignored, so no blank rows are written.
        if (StringUtils.isEmpty(searchContent) || StringUtils.isEmpty(type)) {
            return;
        }
        ContentValues contentValues = new DBSearch.Builder().type(type).searchContent(searchContent).loginUserId(CurrentUser.getCurrentUser().getUserDetails().getUserName()).build();
        try {
            List<String> keyContents = getKeyContent(CurrentUser.getCurrentUser().getUserDetails().getUserName(), type, searchContent);
            // Term already present: deleting and reinserting moves it to the newest position
            // without changing the count, so no trim is needed.
            if (keyContents.size() > 0) {
                deleteKey(CurrentUser.getCurrentUser().getUserDetails().getUserName(), type, searchContent);
                mDatabase.insert(DBSearch.TABLE_APP_SEARCH, contentValues);
            } else {
                List<String> keyContents1 = new ArrayList<>();
                keyContents1 = getHisSearch(type);
                // keep at most five entries: drop the oldest before inserting
                if (keyContents1.size() < 5) {
                    mDatabase.insert(DBSearch.TABLE_APP_SEARCH, contentValues);
                } else {
                    // Because convert reverses cursor order, the last element is the row the
                    // cursor returned first. With stored terms a, b, c, d, e (a first) and a new
                    // term f, a is deleted and f inserted, leaving five.
                    deleteKey(CurrentUser.getCurrentUser().getUserDetails().getUserName(), type, keyContents1.get(keyContents1.size() - 1));
                    mDatabase.insert(DBSearch.TABLE_APP_SEARCH, contentValues);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the caller is not told whether the term was
            // saved.
            e.printStackTrace();
        }
    }
}
