/*
 * Plain holder for a scoring row: an id and three int limits, each set by its own setter.
 */
package config.data;

public class ScoreRule {

	public int id;

	public int firstLimit;
	public void setFirstLimit(int val) {
		this.firstLimit = val;
	}

	public int secondLimit;
	public void setSecondLimit(int val) {
		this.secondLimit = val;
	}

	public int thirdLimit;
	public void setThirdLimit(int val) {
		this.thirdLimit = val;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

}
