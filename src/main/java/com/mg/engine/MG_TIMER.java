/*
 * Runs up to five countdown timers in fixed slots and posts an ACTION_TIMER message when one
 * expires. The slot index is the timer's ID, and ReturnID of -1 marks a free slot. DoFrame must be
 * called once per engine tick, because it subtracts that tick's delay from each active timer.
 */
package com.mg.engine;

public class MG_TIMER {

	int TimerArraySize;
	int TimerCount;
	int Timer[];
	/**
	 * Reload value restored after each repeat.
	 */
	int TimerTime[];
	/**
	 * Negative repeats forever, positive counts further firings, zero fires once.
	 */
	int TimerRepeat[];
	int Param1[];
	int Param2[];
	int ReturnID[];
	int TimerEvent[][];

	public MG_TIMER() {
		TimerArraySize = 5;
		TimerCount = 0;

		Timer = new int[TimerArraySize];
		TimerTime = new int[TimerArraySize];
		TimerRepeat = new int[TimerArraySize];
		Param1 = new int[TimerArraySize];
		Param2 = new int[TimerArraySize];
		ReturnID = new int[TimerArraySize];
		TimerEvent = new int[TimerArraySize][4];

		for (int i = 0; i < TimerArraySize; i++)
			ReturnID[i] = -1;
	}

	public int AddTimer(int milisecons) {
		return AddTimer(milisecons, 0, 0);
	}

	public int AddTimer(int milisecons, int param1, int param2) {
		return AddTimer(milisecons, 0, param1, param2);
	}

	/**
	 * Takes the first free slot and returns its index, or -1 when all five are in use.
	 */
	public int AddTimer(int milisecons, int repeat, int param1, int param2) {
		if (TimerCount < TimerArraySize) {
			for (int i = 0; i < TimerArraySize; i++)
				if (ReturnID[i] == -1) {
					ReturnID[i] = i;

					Param1[i] = param1;
					Param2[i] = param2;

					Timer[i] = milisecons;
					TimerTime[i] = milisecons;
					TimerRepeat[i] = repeat;

					TimerCount++;
					return i;
				}
		} else
			return -1;

		return 1;
	}

	public void DoFrame() {

		// Obsluha casovacov
		int count = 0, active = TimerCount;

		for (int i = 0; i < TimerArraySize; i++) {

			// Stops once every active timer has been visited.
			if (count >= active) {
				break;
			}

			if (ReturnID[i] != -1) {

				Timer[i] -= MG_ENGINE.getTaktMilisecDelay();

				if (Timer[i] <= 0) {
					// Add timer event to the process queue
					TimerEvent[i][0] = MG_ENGINE.ACTION_TIMER;
					TimerEvent[i][1] = ReturnID[i];
					TimerEvent[i][2] = Param1[i];
					TimerEvent[i][3] = Param2[i];
					// Event carries the timer ID and both params; each slot reuses its own event
					// array.
					MG_ENGINE.AddMessage(TimerEvent[i]);

					// Reset alebo zrusenie casovaca
					if (TimerRepeat[i] < 0) {
						// Infinite time repeat
						Timer[i] = TimerTime[i];
					} else if (TimerRepeat[i] > 0) {
						// determinated repeat
						TimerRepeat[i]--;
						// Reset to the full period, so any overshoot below zero is not carried
						// over. With repeat 2 the timer fires three times in all.
						Timer[i] = TimerTime[i];
					} else {
						// delete timer - timer is life for 1 time only
						ReturnID[i] = -1;
						TimerCount--;
					}
				}

				count++;
			}
		}
	}
}
