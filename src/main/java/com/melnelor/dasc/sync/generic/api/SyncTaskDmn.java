/*
 * Domain operations on sync tasks, which belong to an app through its guid. countTaskChildrn and
 * appDeleteCheck let removing an app be refused while tasks still point at it.
 */
package com.melnelor.dasc.sync.generic.api;

import com.melnelor.dasc.sync.generic.impl.SyncTaskHelper;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncTaskEntity;

import java.util.Collection;
import java.util.List;

public interface SyncTaskDmn {
    SyncTaskHelper genHelper(SyncTask syncTask);

    SyncTaskEntity add(String appGuid, SyncTask syncTask);

    SyncTaskEntity duplicate(String guid);

    SyncTask modify(String guid, SyncTask syncTask);

    List getByAppGuid(String appGuid);

    void addMember(String guid, String memberGuid);

    int countTaskChildrn(Collection<String> appGuids);

    void appDeleteCheck(Collection<String> appGuids);
}
