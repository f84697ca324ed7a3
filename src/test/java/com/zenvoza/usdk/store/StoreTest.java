/*
 * Tests that SettingStore and DataCache persist their values. Each test clears the private static
 * "instance" field by reflection, writes values, clears it again and reads through a new instance,
 * so values must come from storage and not from the old object.
 */
package com.zenvoza.usdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** U4: SettingStore and DataCache keep their values when the process starts again. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void settingStoreKeepsValuesAcrossRestart() throws Exception {
        // Clears first so an instance left by an earlier test can't answer.
        restart(SettingStore.class);
        SettingStore store = SettingStore.getInstance();
        store.addPushMsgId("m1");
        store.addPushMsgId("m2");
        store.setBaseInterfaceUrls(List.of("http://a/", "http://b/"));
        store.setSdkInterfaceUrls(List.of("http://s/"));
        store.setPushInterfaceUrls(List.of("http://p/"));
        store.setLastIndex(3);
        store.setDebugUserName("dbg");
        store.setDebugUserPwd("pw");

        restart(SettingStore.class);
        SettingStore again = SettingStore.getInstance();
        // Push ids come back joined by commas in the order they were added.
        assertEquals("m1,m2", again.getPushMsgIdList());
        assertEquals(List.of("http://a/", "http://b/"), again.getBaseInterfaceUrls());
        assertEquals(List.of("http://s/"), again.getSdkInterfaceUrls());
        assertEquals(List.of("http://p/"), again.getPushInterfaceUrls());
        assertEquals(3, again.getLastIndex());
        assertEquals("dbg", again.getDebugUserName());
        assertEquals("pw", again.getDebugUserPwd());
    }

    @Test
    public void settingStoreDefaultsDuplicatesAndClearing() throws Exception {
        restart(SettingStore.class);
        SettingStore store = SettingStore.getInstance();
        // Without stored values, the last index is -1 and the URL lists are null, not empty.
        assertEquals(-1, store.getLastIndex());
        assertNull(store.getBaseInterfaceUrls());
        store.addPushMsgId("m10");
        store.addPushMsgId("m1");
        // The repeated "m10" and the empty id are ignored, while "m1" is still kept beside "m10".
        // Ids are compared whole, which hasPushMsgId("m") also shows.
        store.addPushMsgId("m10");
        store.addPushMsgId("");
        assertEquals("m10,m1", store.getPushMsgIdList());
        assertFalse(store.hasPushMsgId("m"));
        store.setSdkInterfaceUrls(List.of("http://s/"));
        // Setting an empty list leaves the earlier list in place; only clearSdkInterfaceUrls
        // removes it.
        store.setSdkInterfaceUrls(List.of());
        assertEquals(List.of("http://s/"), store.getSdkInterfaceUrls());
        store.clearSdkInterfaceUrls();
        assertNull(store.getSdkInterfaceUrls());
    }

    @Test
    public void dataCacheKeepsValuesAndUuidAcrossRestart() throws Exception {
        restart(DataCache.class);
        DataCache cache = DataCache.getInstance();
        // With no uuid set, getUuid gives an empty string, not null.
        assertEquals("", cache.getUuid());
        // A non-ASCII value checks that text survives the round trip through storage.
        cache.put("k", "值1");
        cache.setUuid("uuid-1");

        restart(DataCache.class);
        DataCache again = DataCache.getInstance();
        assertTrue(again.contains("k"));
        assertEquals("值1", again.get("k"));
        assertNull(again.get("none"));
        assertEquals("uuid-1", again.getUuid());
    }

    /** A new process: the store's singleton is gone (static state outlives a Robolectric test otherwise). */
    private static void restart(Class<?> store) throws Exception {
        // Throws NoSuchFieldException if the class has no field named exactly "instance"; setting
        // a static field takes null as its target.
        Field f = store.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
