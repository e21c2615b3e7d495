package com.garberia.snoresdk;

/**
 * 一个采样时段（10分钟）的数据：序号、打鼾次数、呼吸暂停次数、体动次数
 */
public class Data2mDTO {
	/**
	 * Package-private, so code in this package can set the fields without the setters.
	 */
	int time2m;
	int snore;
	int stop;
	int move;

	public int getTime2m() {
		return time2m;
	}

	public void setTime2m(int time2m) {
		this.time2m = time2m;
	}

	public int getSnore() {
		return snore;
	}

	public void setSnore(int snore) {
		this.snore = snore;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public int getMove() {
		return move;
	}

	public void setMove(int move) {
		this.move = move;
	}
}
