package com.kochava.core.storage.queue.internal;

/**
 * What changed in a storage queue.
 */
public enum StorageQueueChangedAction
{
    Add,
    Remove,
    RemoveAll,
}
