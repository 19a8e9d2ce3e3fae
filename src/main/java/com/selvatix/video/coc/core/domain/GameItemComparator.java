/*
 * Sorts game items by type, highest first, by subtracting lhs from rhs.
 */
package com.selvatix.video.coc.core.domain;

import java.util.Comparator;

public class GameItemComparator implements Comparator<GameItem> {

	@Override
	public int compare(GameItem lhs, GameItem rhs) {
		return rhs.getType() - lhs.getType();
	}

}
