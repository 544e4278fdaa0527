/*
 * Task definition set once in the constructor and read through getters; no progress is tracked
 * here.
 */
package mt.abc.game.model;

/**
 * 任务定义: step 为需要完成的次数, money 为奖励的金币
 */
public class TaskItem {
	private int id;
	private String title;
	private String detail;
	private int money;
	private int step;

	public TaskItem(int id, String category, String title, String detail, int money, int step) {
		this.id = id;
		this.title = title;
		this.detail = detail;
		this.money = money;
		this.step = step;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public int getMoney() {
		return money;
	}

	public int getStep() {
		return step;
	}
}
