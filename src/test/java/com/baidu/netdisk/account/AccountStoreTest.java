/*
 * Robolectric tests of the account layer under AccountTestApplication. A login through
 * AccountUtils is written to the account table and read back by column index. A second login
 * leaves only the new account, and logout empties the table. ClearAccountConfigTask removes the
 * account keys of an old install from AnonymousConfigStorage while other keys stay.
 */
package com.baidu.netdisk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.account.storage.AccountDataManager;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApplication.class)
public class AccountStoreTest {

    @Test
    public void loginIsStoredAndLogoutClearsIt() throws Exception {
        Context context = BaseApplication.getInstance();
        AccountUtils account = AccountUtils.getInstance();
        AccountDataManager store = new AccountDataManager();

        AuthBean bean = new AuthBean();
        bean.bduid = "1001";
        bean.bduss = "bduss-1001";
        bean.passportUname = "alice";
        bean.accountType = "1";
        account.login(bean);

        assertTrue(account.isLoggedIn());
        assertEquals("bduss-1001", account.getBduss());
        assertEquals("1001", account.getUid());
        Cursor current = store.queryAllAccounts();
        assertTrue(current.moveToFirst());
        // Indexes follow the info table's column order: 1 is uid, 2 is name, 5 is bduss and 15 is
        // account_type. The string "1" set on the bean therefore reads back as the integer 1.
        assertEquals("1001", current.getString(1));
        assertEquals("alice", current.getString(2));
        assertEquals("bduss-1001", current.getString(5));
        assertEquals(1, current.getInt(15));
        current.close();

        // A second login of another account leaves only that one as the current login.
        AuthBean other = new AuthBean();
        other.bduid = "1002";
        other.bduss = "bduss-1002";
        // This bean sets only a uid and a bduss, with no name or account type.
        account.login(other);
        current = store.queryAllAccounts();
        assertEquals(1, current.getCount());
        assertTrue(current.moveToFirst());
        assertEquals("bduss-1002", current.getString(5));
        current.close();

        // Logout needs a context; login does not.
        account.logout(context);

        assertFalse(account.isLoggedIn());
        assertNull(account.getBduss());
        assertNull(account.getUid());
        current = store.queryAllAccounts();
        assertEquals(0, current.getCount());
        current.close();
    }

    @Test
    public void clearAccountConfigRemovesTheOldAccountKeys() throws Exception {
        // Account keys of an old install, which AccountUtils loads once and then clears.
        AnonymousConfigStorage config = AnonymousConfigStorage.getInstance();
        config.putString("account_bduss", "old-bduss");
        config.putString("account_uid", "2001");
        config.putString("frist_login", "1");
        config.putString("KEY_LAST_LOGIN_VALUE", "bob");
        config.commit();

        // get() blocks until the task's background work ends, so the checks below see its result.
        new ClearAccountConfigTask(AccountUtils.getInstance()).execute((Void) null).get();

        assertFalse(config.contains("account_bduss"));
        assertFalse(config.contains("account_uid"));
        // The key is spelled "frist_login", matching what is stored.
        assertFalse(config.contains("frist_login"));
        // Other device settings stay.
        assertEquals("bob", config.getString("KEY_LAST_LOGIN_VALUE"));
    }
}
