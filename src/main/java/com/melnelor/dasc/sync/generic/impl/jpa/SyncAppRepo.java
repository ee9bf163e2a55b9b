/*
 * Spring Data repository for sync apps, keyed by an Integer id.
 */
package com.melnelor.dasc.sync.generic.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface SyncAppRepo extends GuidCrudRepository<SyncAppEntity, Integer> {
}
