/*
 * JPA entity for one task log row, linked to its task by taskGuid and stamped with logTime, which
 * the day queries filter and sort on.
 */
package com.melnelor.dasc.sync.generic.impl.jpa;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class SyncTaskLogEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String guid;
    private String taskGuid;
    private Date logTime;
}
