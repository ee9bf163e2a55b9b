/*
 * Declares the sync-app domain operations: listing, loading, adding, modifying, deleting and
 * syncing apps by guid, plus DTO variants named as returning apps without passwords.
 */
package com.melnelor.dasc.sync.generic.api;

import java.util.Collection;
import java.util.List;

public interface SyncAppDmn {
    void deleteByGuids(Collection<String> guids);

    List list();

    SyncApp loadByGuid(String guid);

    SyncApp add(SyncApp syncApp);

    void addMember(String guid, String memberGuid);

    String prepare();

    SyncApp modify(String guid, SyncApp syncApp);

    void sync(String guid);

    SyncAppDto loadAppWithoutPassword(String guid);

    List<SyncAppDto> listAppsWithoutPassword();
}
