/*
 * Bounded FIFO buffer that drops its oldest element to make room when full; every operation is
 * synchronized on the buffer.
 */
package com.kochava.core.buffer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ArrayBlockingQueue;

public final class CircularBuffer<T>
{
	private final           int                    capacity;
	private final @NonNull ArrayBlockingQueue<T> queue;

	public CircularBuffer(final int capacity)
	{
		this.capacity = capacity;
		this.queue = new ArrayBlockingQueue<>(Math.max(1, capacity));
	}

	public synchronized void add(@Nullable final T elem)
	{
		// At capacity the oldest element is polled first. With capacity 5, adding a sixth element
		// removes the first one.
		if (this.queue.size() == this.capacity) {
			this.queue.poll();
		} 
		
		this.queue.offer(elem);
	}

	public synchronized void clear()
	{
		this.queue.clear();
	}

	public synchronized @NonNull T[] getAll(@NonNull final T[] array)
	{
		// Elements come back oldest first, in the order ArrayBlockingQueue.toArray gives.
		return this.queue.toArray(array);
	}

	public synchronized @Nullable T peek()
	{
		return this.queue.peek();
	}
}
