/*
 * Plain holder for one difficulty row: an id and three int values named low, medium and high,
 * filled by DifficultyLoader from CSV.
 */
package config.data;

public class DifficultyLevel {


	public int id;//难度ID
	public int low;
	public int medium;
	public int high;



	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
 
	public void setLow(int low) {
		this.low = low;
	}

	public void setMedium(int medium) {
		this.medium = medium;
	}

	public void setHigh(int high) {
		this.high = high;
	}

}
