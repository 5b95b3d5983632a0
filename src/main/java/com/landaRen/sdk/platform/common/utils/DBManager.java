/*
 * Keeps the stored Account rows in a DbUtils database, encrypting fields through
 * ClassFieldAESUtils before each save and decrypting after each read. The database is opened once
 * in the singleton's constructor; its upgrade listener adds missing columns and sets a preference
 * flag, which init later reads through checkAesSecret to encrypt rows still in plaintext. Every
 * method first checks the m__m redirect, then checkNotNull, so if no activity was available when
 * the singleton was built, each operation does nothing and returns null. Callers therefore need
 * MDKConfig's activity set before the first getInstance call and should call init once afterwards.
 */
package com.landaRen.sdk.platform.common.utils;

import android.database.Cursor;

import com.torvinor.support.base.utils.AESUtils;
import com.torvinor.support.base.utils.ClassFieldAESUtils;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaren.platform.h5log.sdk.db.DbException;
import com.landaren.platform.h5log.sdk.db.DbUtils;
import com.landaren.platform.h5log.sdk.db.sqlite.Selector;
import com.landaren.platform.h5log.sdk.db.sqlite.WhereBuilder;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class DBManager {
    /**
     * Map key under which error text is placed in the map passed to MDKTools.kibanaReport.
     */
    public static final String KIBANA_MDK_DB_ERROR = "kibana_mdk_db_error";
    /**
     * While null, every method runs its own body; when set, isRedirect decides per method index,
     * and the value returned by invocationDispatch replaces the method's result.
     */
    public static RuntimeDirector m__m;
    /**
     * Stays null for the singleton's whole life if MDKConfig had no activity at construction;
     * checkNotNull guards every use.
     */
    public DbUtils mDBUtils;

    public static DBManager getInstance() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (DBManager) director.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        // Inner is initialised on the first access, so the single DBManager is built on the first
        // getInstance call, and JVM class initialisation keeps that to one instance across
        // threads.
        return Inner.INSTANCE;
    }

    public static class Inner {
        public static final DBManager INSTANCE = new DBManager();

        private Inner() {
        }
    }

    /**
     * The activity is read only here; setting it after the first getInstance call does not open
     * the database.
     */
    private DBManager() {
        if (MDKConfig.getInstance().getActivity() != null) {
            // Opens the database at version 5; the listener receives the old and new version
            // numbers whenever DbUtils invokes it.
            mDBUtils = DbUtils.create(MDKConfig.getInstance().getActivity(), "mihoyo_account", 5, new DbUtils.DbUpgradeListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[]{db, oldVersion, newVersion});
                        return;
                    }

                    // Equal versions need no schema change, so only a real version change triggers
                    // column addition for Account.
                    if (newVersion != oldVersion) {
                        updateTable(db, Account.class);
                    }
                }
            });
        }
    }

    /**
     * 为已存在的表自动添加实体中缺少的字段
     */
    private void updateTable(DbUtils db, Class<?> clazz) {
        // Adds to the account table each column that Account.getColumn lists but the table lacks,
        // choosing its SQL type from the column code. It never drops or alters existing columns,
        // and a DbException only prints its stack trace.
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, this, new Object[]{db, clazz});
            return;
        }
        try {
            if (db.tableIsExist(clazz)) {
                // The flag is set before any column is added, so the next init runs checkAesSecret
                // even if an ALTER below fails.
                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "mihoyo_db_update", true);
                String pushTable = "mihoyoSdkAccount";
                String query = "select * from " + pushTable;

                String execSql;
                Cursor cursor;
                int columncount;
                Map<String, String> tableColumnsMap = new HashMap<>();
                // Only the cursor's column metadata is used; rows are not read, so this works the
                // same on an empty table.
                cursor = db.execQuery(query);

                columncount = cursor.getColumnCount();
                for (int i = 0; i < columncount; i++) {
                    ComboLog.i("find in table push_info column " + cursor.getColumnName(i));
                    tableColumnsMap.put(cursor.getColumnName(i), cursor.getColumnName(i));
                }
                cursor.close();

                // Maps each field name to a type code: code 1 becomes TEXT and codes 0, 2 and 3
                // become INTEGER, while any other code adds no column. For example, a key missing
                // from the table with code 2 runs "alter table <pushTable> add <key> INTEGER ".
                Map<String, Integer> columnMap = Account.getColumn();

                Set<String> columnset = columnMap.keySet();
                Iterator<String> it = columnset.iterator();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    ComboLog.i("find in entity field " + key);
                    if (!tableColumnsMap.containsKey(key)) {
                        tableColumnsMap.put(key, key);
                        ComboLog.i("need add field " + key);
                        if (1 == columnMap.get(key)) {
                            execSql = "alter table " + pushTable + " add " + key + " " + "TEXT ";
                            db.execNonQuery(execSql);
                            ComboLog.i("exec sql:" + execSql);
                        } else if (0 == columnMap.get(key) || 2 == columnMap.get(key) || 3 == columnMap.get(key)) {
                            execSql = "alter table " + pushTable + " add " + key + " " + "INTEGER ";
                            db.execNonQuery(execSql);
                            ComboLog.i("exec sql:" + execSql);
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called for plaintext rows left by an upgrade to be encrypted; getInstance alone does
     * not do it.
     */
    public void init() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        checkAesSecret();
    }

    /**
     * Marks the account as encrypted before encrypting, so the saved row passes isAes in
     * checkAesSecret. Returns the encrypted account, or null after reporting the exception message
     * through kibanaReport.
     */
    private Account encrypt(Account account) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            return (Account) director.invocationDispatch(13, this, new Object[]{account});
        }
        account.setAes(true);
        try {
            return ClassFieldAESUtils.encrypt(MDKConfig.getInstance().getActivity(), account);
        } catch (Exception e) {
            Map<String, Object> params = new HashMap<>();
            params.put(DBManager.KIBANA_MDK_DB_ERROR, "encrypt error," + e.getMessage());
            MDKTools.kibanaReport(params);
        }
        return null;
    }

    /**
     * Returns null on any failure after reporting it; getAllByLoginTime treats that null as an
     * unreadable row.
     */
    private Account decrypt(Account account) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(14)) {
            return (Account) director.invocationDispatch(14, this, new Object[]{account});
        }
        try {
            return ClassFieldAESUtils.decrypt(MDKConfig.getInstance().getActivity(), account);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> params = new HashMap<>();
            params.put(DBManager.KIBANA_MDK_DB_ERROR, "decrypt error," + e.getMessage());
            MDKTools.kibanaReport(params);
        }
        return null;
    }

    /**
     * Records uid and type in MDKConfig from the plaintext account, encrypts it, and looks for an
     * existing row with the same uid. When one exists, the new account takes that row's id so
     * saveOrUpdate overwrites it instead of inserting, and the stored ext is merged with the new
     * one through addExt before it is copied back. Returns a decrypted account; without a database
     * it still returns the decrypted account but stores nothing.
     */
    public Account saveOrUpdate(Account account) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Account) director.invocationDispatch(2, this, new Object[]{account});
        }
        if (account == null) {
            return null;
        }
        MDKConfig.getInstance().setAccountInfo(account.getUid(), account.getType());
        Account dbAccount;
        account = encrypt(account);
        // Encryption failed, so nothing is written; the caller gets null.
        if (account == null) {
            Map<String, Object> params = new HashMap<>();
            params.put(DBManager.KIBANA_MDK_DB_ERROR, "saveOrUpdate error");
            MDKTools.kibanaReport(params);
            return null;
        }
        if (checkNotNull()) {
            dbAccount = mDBUtils.findFirst(Selector.from(Account.class)
                    .where("uid", "=", account.getUid()));
            if (dbAccount != null) {
                account.setId(dbAccount.getId());
                dbAccount.addExt(account.getExt());
                account.setExt(dbAccount.getExt());
            }
            mDBUtils.saveOrUpdate(account);
        }
        return decrypt(account);
    }

    /**
     * Same flow as saveOrUpdate, but the existing row is found by type 3 rather than by uid, so a
     * type-3 account with a different uid takes over the stored row's id and overwrites it. A null
     * argument is reported through kibanaReport here, while saveOrUpdate returns silently.
     */
    public Account saveGuestAccount(Account account) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (Account) director.invocationDispatch(4, this, new Object[]{account});
        }
        if (account == null) {
            Map<String, Object> params = new HashMap<>();
            params.put(DBManager.KIBANA_MDK_DB_ERROR, "saveGuestAccount error");
            MDKTools.kibanaReport(params);
            return null;
        }
        Account dbGuestAccount;
        MDKConfig.getInstance().setAccountInfo(account.getUid(), account.getType());
        account = encrypt(account);
        if (account == null) {
            Map<String, Object> params = new HashMap<>();
            params.put(DBManager.KIBANA_MDK_DB_ERROR, "saveGuestAccount error");
            MDKTools.kibanaReport(params);
            return null;
        }
        if (checkNotNull()) {
            dbGuestAccount = mDBUtils.findFirst(Selector.from(Account.class)
                    .where("type", "=", 3));
            if (dbGuestAccount != null) {
                account.setId(dbGuestAccount.getId());
                dbGuestAccount.addExt(account.getExt());
                account.setExt(dbGuestAccount.getExt());
            }
            mDBUtils.saveOrUpdate(account);
        }
        return decrypt(account);
    }

    /**
     * Same flow as saveGuestAccount, but matching the first row of type 4; a null argument returns
     * null without a report.
     */
    public Account saveTapTapAccount(Account account) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (Account) director.invocationDispatch(3, this, new Object[]{account});
        }
        if (account == null) {
            return null;
        }
        Account dbTapTapAccount;
        MDKConfig.getInstance().setAccountInfo(account.getUid(), account.getType());
        account = encrypt(account);
        if (account == null) {
            Map<String, Object> params = new HashMap<>();
            params.put(DBManager.KIBANA_MDK_DB_ERROR, "saveTapTapAccount error");
            MDKTools.kibanaReport(params);
            return null;
        }
        if (checkNotNull()) {
            dbTapTapAccount = mDBUtils.findFirst(Selector.from(Account.class)
                    .where("type", "=", 4));
            if (dbTapTapAccount != null) {
                account.setId(dbTapTapAccount.getId());
                dbTapTapAccount.addExt(account.getExt());
                account.setExt(dbTapTapAccount.getExt());
            }
            mDBUtils.saveOrUpdate(account);
        }
        return decrypt(account);
    }

    public void deleteGuest() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }
        if (checkNotNull()) {
            // Removes every row with type 3, the type saveGuestAccount matches on.
            mDBUtils.delete(Account.class, WhereBuilder.b("type", "=", 3));
        }
    }

    public void deleteById(int id) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, new Object[]{id});
            return;
        }
        if (checkNotNull()) {
            mDBUtils.deleteById(Account.class, id);
        }
    }

    /**
     * Single guard for all database access: true only if the constructor managed to open the
     * database.
     */
    private boolean checkNotNull() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            return (Boolean) director.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        if (mDBUtils != null) {
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    public List<Account> getAllByLoginTime(Boolean showTapTap) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            return (List<Account>) director.invocationDispatch(11, this, new Object[]{showTapTap});
        }
        HashSet<String> mid = new HashSet<>();
        Selector selector;
        if (showTapTap) {
            selector = Selector.from(Account.class).orderBy("login_time", true);
        } else {
            selector = Selector.from(Account.class).where("type", "<>", 4).orderBy("login_time", true);
        }
        if (checkNotNull()) {
            List<Account> query = mDBUtils.findAll(selector);
            if (query == null) return null;

            List<Account> realQuery = new ArrayList<>();
            for (Account account : query) {
                Account decrypted = decrypt(account);
                if (decrypted == null) {
                    mDBUtils.delete(account);
                    continue;
                }
                // HashSet.add returns false for a uid already seen, which drops the later
                // duplicates.
                if (mid.add(decrypted.getUid())) {
                    realQuery.add(decrypted);
                }
            }
            return realQuery;
        }
        return null;
    }

    public Account getFirstNotTapTap() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            return (Account) director.invocationDispatch(7, this, EmptyArgs.EMPTY);
        }
        if (checkNotNull()) {
            // Same ordering as getAllByLoginTime with type 4 excluded, but only the first row is
            // decrypted and nothing is deleted or deduplicated.
            return decrypt(mDBUtils.findFirst(Selector.from(Account.class).where("type", "<>", 4).orderBy("login_time", true)));
        }
        return null;
    }

    public Account getFirst() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            return (Account) director.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        if (checkNotNull()) {
            // First row in login_time order across all types, decrypted; null without a database.
            return decrypt(mDBUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true)));
        }
        return null;
    }

    public Account getFirstByType(int type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            return (Account) director.invocationDispatch(8, this, new Object[]{type});
        }
        if (checkNotNull()) {
            // Same as getFirst, restricted to rows of the given type.
            return decrypt(mDBUtils.findFirst(Selector.from(Account.class).where("type", "=", type).orderBy("login_time", true)));
        }
        return null;
    }

    /**
     * Matches login_account against the AESUtils-encrypted form of the username, so it finds rows
     * whose login_account holds that encrypted value. The found row's ext is replaced outright,
     * unlike the addExt merge in the save methods, and it is saved without going through encrypt.
     * Any exception is reported through kibanaReport.
     */
    public void updataExtByUsername(String username, String ext) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, new Object[]{username, ext});
            return;
        }
        if (checkNotNull()) {
            try {
                Account account = mDBUtils.findFirst(Selector.from(Account.class).where("login_account", "=", AESUtils.encrypt(MDKConfig.getInstance().getActivity(), username)));
                if (account != null) {
                    account.setExt(ext);
                    mDBUtils.saveOrUpdate(account);
                }
            } catch (Exception e) {
                Map<String, Object> params = new HashMap<>();
                params.put(DBManager.KIBANA_MDK_DB_ERROR, "updateExByUsername error ," + e.getMessage());
                MDKTools.kibanaReport(params);
            }
        }
    }

    /**
     * 检测是否需要进行aes
     */
    private void checkAesSecret() {
        // Runs only when updateTable has set the preference flag and the database is open. Each
        // row whose isAes is false is encrypted and collected, the collected rows are written back
        // in one saveOrUpdateAll, and the flag is cleared. A row whose encryption fails is left as
        // it is, and since the flag is cleared it is not retried on a later init.
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, this, EmptyArgs.EMPTY);
            return;
        }
        if (PreferenceTools.getBoolean(MDKConfig.getInstance().getActivity(), "mihoyo_db_update") && checkNotNull()) {
            //需要把数据库旧的明文转换为加密
            List<Account> old = mDBUtils.findAll(Account.class);
            Account temp;
            List<Account> tempList = new ArrayList<>();
            if (old != null && !old.isEmpty()) {
                Iterator<Account> iterator = old.iterator();
                while (iterator.hasNext()) {
                    temp = iterator.next();
                    if (!temp.isAes()) {
                        temp = encrypt(temp);
                        if (temp != null) {
                            tempList.add(temp);
                        }
                        // Removes the row from the in-memory list only; the database row is
                        // replaced through the saveOrUpdateAll below.
                        iterator.remove();
                    }
                }
            }

            if (!tempList.isEmpty()) {
                mDBUtils.saveOrUpdateAll(tempList);
            }
            PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "mihoyo_db_update", false);
        }
    }
}
