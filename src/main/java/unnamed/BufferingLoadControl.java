/*
 * Decides, for a set of registered media sources, whether each may keep loading, by weighing how
 * far each source has loaded ahead of playback against how full the shared allocator is. register
 * adds a source's byte budget to totalTargetBytes. Each update call refreshes that source's state
 * and the allocator level; on any change, updateState recomputes the buffering flag, takes or
 * releases the streaming NetworkLock, and picks the earliest pending load position as
 * nextDeadlineUs. Sources must be registered before update or unregister is called for them.
 */
package unnamed;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.NetworkLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BufferingLoadControl implements LoadControl {

	private final Allocator allocator;
	private final Handler eventHandler;
	private final Listener listener;
	private final List sources;
	private final HashMap sourceStates;

	private int currentPriority;
	private final long lowWaterMarkUs;
	private final long highWaterMarkUs;
	private final float lowRatio;
	private final float highRatio;
	private boolean buffering;
	private boolean networkLocked;
	/**
	 * The earliest pending load position among the sources while buffering; -1 when not buffering
	 * or when nothing is pending.
	 */
	private long nextDeadlineUs;
	/**
	 * Sum of the byte budgets of the registered sources. The allocator is trimmed to it, and
	 * update stops allowing loads once allocation reaches it.
	 */
	private int totalTargetBytes;

	public BufferingLoadControl(Allocator allocator) {
		this(allocator, (byte) 0);
	}

	private BufferingLoadControl(Allocator allocator, byte arg) {
		this(allocator, (char) 0);
	}

	private BufferingLoadControl(Allocator allocator, char arg) {
		this.sources = new ArrayList<>();
		this.sourceStates = new HashMap();
		this.allocator = allocator;
		this.eventHandler = null;
		this.listener = null;
		int lowWaterMarkMs = 15000;
		int highWaterMarkMs = 30000;
		float highBufferLoad = 0.8F;
		float lowBufferLoad = 0.2F;
		this.lowWaterMarkUs = (long) lowWaterMarkMs * 1000L;
		this.highWaterMarkUs = (long) highWaterMarkMs * 1000L;
		this.lowRatio = lowBufferLoad;
		this.highRatio = highBufferLoad;
	}

	@Override
	public final void register(Object source, int bufferSize) {
		this.sources.add(source);
		// The size is stored in the field named priority; unregister subtracts it again.
		this.sourceStates.put(source, new BufferingLoadControl.SourceState(bufferSize));
		this.totalTargetBytes += bufferSize;
	}

	@Override
	public final void unregister(Object source) {
		this.sources.remove(source);
		SourceState state = (BufferingLoadControl.SourceState) this.sourceStates.remove(source);
		this.totalTargetBytes -= state.priority;
		// Runs after removal so that the flag, lock and deadline reflect only the remaining
		// sources. With none left, buffering turns off and a held lock is released.
		this.updateState();
	}

	@Override
	public final void trimAllocator() {
		this.allocator.trim(this.totalTargetBytes);
	}

	@Override
	public final Allocator getAllocator() {
		return this.allocator;
	}

	@Override
	public final boolean update(Object source, long playbackPositionUs, long nextLoadPositionUs, boolean loading) {
		int loadingPriority = this.getLoadingPriority(playbackPositionUs, nextLoadPositionUs);
		// As in unregister, the source must have been added.
		BufferingLoadControl.SourceState state = (BufferingLoadControl.SourceState) this.sourceStates.get(source);
		boolean stateChanged =
				state.level != loadingPriority || state.deadlineUs != nextLoadPositionUs || state.loading != loading;
		if (stateChanged) {
			state.level = loadingPriority;
			state.deadlineUs = nextLoadPositionUs;
			state.loading = loading;
		}

		int allocatedBytes = this.allocator.getTotalBytesAllocated();
		int bufferPriority = this.getBufferPriority(allocatedBytes);
		boolean priorityChanged = this.currentPriority != bufferPriority;
		if (priorityChanged) {
			this.currentPriority = bufferPriority;
		}

		// With no change, updateState is skipped and the previous nextDeadlineUs stays in use.
		if (stateChanged | priorityChanged) {
			this.updateState();
		}

		// While not buffering, nextDeadlineUs is -1, so no position of zero or more passes the
		// last test. Otherwise a source may load only while below the byte target and only if its
		// next position ties the earliest pending one.
		return allocatedBytes < this.totalTargetBytes && nextLoadPositionUs != -1L && nextLoadPositionUs <= this.nextDeadlineUs;
	}

	// Larger values mean a stronger need to keep loading.
	private int getLoadingPriority(long playbackPositionUs, long nextLoadPositionUs) {
		// Example: playback at 5 s and next load at 15 s leave a 10 s gap, under the 15 s low
		// mark, which gives 2. A gap over 30 s gives 0, anything between gives 1, and no pending
		// load (-1) gives 0.
		return nextLoadPositionUs == -1L ? 0 : (nextLoadPositionUs - playbackPositionUs > this.highWaterMarkUs ? 0
				: (nextLoadPositionUs - playbackPositionUs < this.lowWaterMarkUs ? 2 : 1));
	}

	private int getBufferPriority(int size) {
		// Example: 100 of 1000 target bytes is a ratio of 0.1, below 0.2, which gives 2. With no
		// target bytes the float division yields NaN (level 1) or infinity (level 0) rather than
		// throwing.
		float ratio = (float) size / this.totalTargetBytes;
		return (double) ratio > (double) this.highRatio ? 0
				: (ratio < this.lowRatio ? 2 : 1);

	}

	private void updateState() {
		int maxPriority = this.currentPriority;
		boolean anyLoading = false;
		boolean anyPending = false;

		int index;
		for (index = 0; index < this.sources.size(); ++index) {
			BufferingLoadControl.SourceState state =
					(BufferingLoadControl.SourceState) this.sourceStates.get(this.sources.get(index));
			anyLoading |= state.loading;
			anyPending |= state.deadlineUs != -1L;
			maxPriority = Math.max(maxPriority, state.level);
		}

		boolean hasWork = !this.sources.isEmpty() && (anyLoading || anyPending);
		// Buffering starts only at level 2, and once on it continues through level 1. It ends at
		// level 0, or when no source is loading or has a pending position.
		this.buffering = hasWork && (maxPriority == 2 || maxPriority == 1 && this.buffering);
		// networkLocked ensures add() runs once per buffering period and remove() once after it.
		if (this.buffering && !this.networkLocked) {
			NetworkLock.instance.add(NetworkLock.STREAMING_PRIORITY);
			this.networkLocked = true;
			this.notifyListener(true);
		} else if (!this.buffering && this.networkLocked && !anyLoading) {
			NetworkLock.instance.remove(NetworkLock.STREAMING_PRIORITY);
			this.networkLocked = false;
			this.notifyListener(false);
		}

		this.nextDeadlineUs = -1L;
		if (this.buffering) {
			for (index = 0; index < this.sources.size(); ++index) {
				Object source = this.sources.get(index);
				long deadlineUs =
						((BufferingLoadControl.SourceState) this.sourceStates.get(source)).deadlineUs;
				if (deadlineUs != -1L && (this.nextDeadlineUs == -1L
						|| deadlineUs < this.nextDeadlineUs)) {
					this.nextDeadlineUs = deadlineUs;
				}
			}
		}

	}

	private void notifyListener(boolean buffering) {
		if (this.eventHandler != null && this.listener != null) {
			this.eventHandler.post(new Runnable() {
				@Override
				public final void run() {
				}
			});
		}

	}

	/**
	 * Per-source record in sourceStates. level comes from getLoadingPriority, deadlineUs is the
	 * next load position or -1 for none, and loading is the flag last passed to update.
	 */
	static final class SourceState {

		public final int priority;
		public int level;
		public boolean loading;
		public long deadlineUs;

		public SourceState(int priority) {
			this.priority = priority;
			this.level = 0;
			this.loading = false;
			this.deadlineUs = -1L;
		}
	}

	public interface Listener {

	}
}
