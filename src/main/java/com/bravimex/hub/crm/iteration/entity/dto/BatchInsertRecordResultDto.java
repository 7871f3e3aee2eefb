/*
 * Counts of failed and successful rows from a batch insert.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

public class BatchInsertRecordResultDto {
    public int failedCount;

    public int successCount;
}
