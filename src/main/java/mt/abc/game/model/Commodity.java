/*
 * Plain bean filled by fastjson through its setters and sorted ascending by sort, which has only a
 * setter because compareTo is the only code that reads it.
 */
package mt.abc.game.model;

/**
 * 商品, 由 fastjson 从商品列表 JSON 解析; 按 sort 从小到大排序
 */
public class Commodity implements Comparable<Commodity> {
	private String _id;
	private String name;
	private String type;
	private String icon;
	private String detail;
	private int sort;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public int compareTo(Commodity o) {
		// Integer.compare cannot overflow the way a subtraction could; equal sort values compare
		// as 0.
		return Integer.compare(sort, o.sort);
	}

	/** 商品列表的字体由 toString 的字符生成, 所以要包含名称和描述 */
	@Override
	public String toString() {
		// A null field prints as "null", which puts those letters into the generated font.
		return name + " " + detail;
	}
}
