package com.landalin.utilities;

public class Mathematic {

	// point (x, y) within r of the centre
	public boolean inCircle(int r, float cx, float cy, float x, float y) {
		return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r;
	}

	// point (x, y) between r1 and r2 from the centre
	public boolean onCircle(int r1, int r2, float cx, float cy, float x, float y) {
		float d = (x - cx) * (x - cx) + (y - cy) * (y - cy);
		return d >= r1 * r1 && d <= r2 * r2;
	}
}
