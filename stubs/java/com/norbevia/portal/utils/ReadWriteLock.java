// Stand-in for the portal's read/write lock, on the JDK's reentrant one.
package com.norbevia.portal.utils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReadWriteLock
{
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public void acquireReadLock() throws InterruptedException
    {
        lock.readLock().lockInterruptibly();
    }

    public void releaseReadLock()
    {
        lock.readLock().unlock();
    }

    public void acquireWriteLock() throws InterruptedException
    {
        lock.writeLock().lockInterruptibly();
    }

    public void releaseWriteLock()
    {
        lock.writeLock().unlock();
    }
}
