/*
 * Direction codes as int constants: DOWN 1, UP 2, LEFT 3, RIGHT 4.
 */
package com.prirofen.lib.gdx;

public interface IDirection {
	
	//方向信息
	int LEFT = 3;
	int RIGHT = 4;
	int UP = 2;
	int DOWN = 1;
	
}
