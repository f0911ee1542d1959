/*
 * Serializable player progress: per-mode scores and death counters, unlocked characters and
 * achievements, the selected character, the music flag, money and character prices. The
 * constructor builds defaults with character 0 unlocked. refresh() resizes stored arrays whose
 * length differs from the current counts, keeping entries at matching indices, and then rebuilds
 * both price tables from constants.
 */
package com.raltedor.geometryx.utils;

import java.io.Serializable;

public class Stats implements Serializable{
	/**
	 * Changing this value makes previously serialized Stats fail to deserialize.
	 */
	private static final long serialVersionUID = 2938344843659628698L;
	//members
	private int[] scores;
	public boolean musicOn;
	private int selectedCharID;
	private boolean[] achievements;
	/**
	 * These counts set the array sizes, and refresh() compares stored arrays against them.
	 */
	public static final int modeCounter = 3;
	public static final int achievementCounter = 3;
	public static final int characterCounter = 34;
	private boolean[] characters;
	private int[] deathCounter;

	private int[] prices;
	private int[] pricelist;
	private int money;


	public Stats(){

		scores = new int[modeCounter];
		for (int i=0; i<scores.length; i++){
			scores[i] = 0;
		}

		achievements = new boolean[achievementCounter];
		for (int i=0; i<achievements.length; i++){
			achievements[i] = false;
		}

		characters = new boolean[characterCounter];
		for (int i=0; i<characters.length; i++){
			characters[i] = false;
		}

		// Character 0 starts unlocked so the default selection set below is usable.
		characters[0] = true;
		createPriceList();
		selectedCharID = 0;

		musicOn = true;

		deathCounter = new int[modeCounter];

		for (int i=0; i<deathCounter.length; i++){
			deathCounter[i] = 0;
		}

	}

	public boolean getCharacter (int n){
		return characters[n];
	}

	public void setCharacter (int n){
		characters[n] = true;
	}

	public boolean getAchievement (int n){
		return achievements[n];
	}

	public void setAchievement (int n){
		achievements[n] = true;
	}

	/**
	 * Returns the internal array, so writes to it change the tier prices until the next
	 * createPriceList().
	 */
	public int[] getPrices (){
		return prices;
	}
	public int getPricelist (int n){ return pricelist[n]; }
	public int getMoney (){
		return money;
	}

	/**
	 * There is no bounds check, so a negative n lowers the balance.
	 */
	public void addMoney (int n){
		money+=n;
	}

	public int getSelectedCharID (){
		return selectedCharID;
	}

	public void setSelectedCharID (int n){
		selectedCharID = n;
	}

	public int getScore (int mode){
		return scores [mode];
	}

	public void setScore (int mode, int value){
		scores[mode] = value;
	}

	/**
	 * Cycles the counter modulo times. With times 3 and a counter of 0, successive calls return 1,
	 * 2, 0, 1, so a zero result marks every third death.
	 */
	public int incDeathCounter(int n, int times) {
		deathCounter[n]++;
		if (deathCounter[n]==times) deathCounter[n] = 0;
		return deathCounter[n];
	}

	/**
	 * There is no lower bound: from 0 this gives -1, so the next wrap to 0 comes one call later.
	 */
	public void decDeathCounter(int n) {
		deathCounter[n]--;
	}

	public void refresh (){
		// If a stored array has length 2 and modeCounter is 3, entries 0 and 1 are copied and
		// entry 2 becomes 0. Longer arrays lose their extra entries.
		if (scores == null || scores.length != modeCounter){
			int[] previous = scores;
			scores = new int[modeCounter];
			for (int i=0; i<scores.length; i++){
				if (previous != null && i < previous.length){
					scores[i] = previous[i];
				} else {
					scores[i] = 0;
				}
			}
		}

		if (deathCounter == null || deathCounter.length != modeCounter){
			int[] previous = deathCounter;
			deathCounter = new int[modeCounter];
			for (int i=0; i<deathCounter.length; i++){
				if (previous != null && i < previous.length){
					deathCounter[i] = previous[i];
				} else {
					deathCounter[i] = 0;
				}
			}
		}


		if (achievements == null || achievements.length != achievementCounter){
			boolean[] previous = achievements;
			achievements = new boolean[achievementCounter];
			for (int i=0; i<achievements.length; i++){
				if (previous != null && i < previous.length){
					achievements[i] = previous[i];
				} else {
					achievements[i] = false;
				}
			}
			// Achievement 0 is forced true only when the array was resized.
			achievements[0] = true;
		}

		if (characters == null || characters.length != characterCounter){
			boolean[] previous = characters;
			characters = new boolean[characterCounter];
			for (int i=0; i<characters.length; i++){
				if (previous != null && i < previous.length){
					characters[i] = previous[i];
				} else {
					characters[i] = false;
				}
			}
			// Keeps character 0 unlocked after a resize.
			characters[0] = true;
		}


		// Price tables are always rebuilt, replacing any values read from saved data.
		createPriceList();
	}

	private void createPriceList (){
		prices = new int[5];
		prices[0] = 30;  prices[1] = 50; prices[2] = 80; prices[3] = 120; prices[4] = 200;

		pricelist = new int[characterCounter];

		// The index bands cost 50, 80, 120, 30 and 200 in turn and together cover all 34
		// characters.
		for (int i=0; i<=7; i++) pricelist[i] = prices[1];
		for (int i=8; i<=14; i++) pricelist[i] = prices[2];
		for (int i=15; i<=20; i++) pricelist[i] = prices[3];
		for (int i=21; i<=27; i++) pricelist[i] = prices[0];
		for (int i=28; i<=33; i++) pricelist[i] = prices[4];

	}


}
