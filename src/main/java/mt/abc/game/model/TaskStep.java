/*
 * Holds one user's task progress: a set of finished task ids and a list of in-progress entries,
 * each pairing a task id with its current step. The getters return the live collections, which
 * callers change in place. toString renders everything as a JSON object with the keys userName,
 * finshTaskIds and doingTask.
 */
package mt.abc.game.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TaskStep {
	
	public static class TaskDoingStepItem{
		@Override
		public String toString() {
			// Produces a JSON object holding the id and step fields.
			JSONObject jsObj = new JSONObject();
			jsObj.put("id", id);
			jsObj.put("step", step);
			return jsObj.toString();
		}
		private int id;
		private int step;
		public int getId() {
			return id;
		}
		public TaskDoingStepItem(int id, int step) {
			this.id = id;
			this.step = step;
		}
		public TaskDoingStepItem() {
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getStep() {
			return step;
		}
		public void setStep(int step) {
			this.step = step;
		}
	}
	
	private String userName;
	/**
	 * Starts empty and has no setter, so it changes only through the set returned by
	 * getFinshTaskIds.
	 */
	private Set<Integer> finshTaskIds = new HashSet<>();
	private List<TaskDoingStepItem> doingTask = new ArrayList<>();
	
	

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Set<Integer> getFinshTaskIds() {
		return finshTaskIds;
	}
	
	public List<TaskDoingStepItem> getDoingTask() {
		return doingTask;
	}
	public void setDoingTask(List<TaskDoingStepItem> doingTask) {
		this.doingTask = doingTask;
	}
	
	@Override
	public String toString() {
		JSONArray ja1 = new JSONArray();
		// The null checks cover a null list passed to setDoingTask. HashSet order is unspecified,
		// so the order of ids in the JSON can vary between runs.
		if(finshTaskIds != null){
			Iterator<Integer> iterator = finshTaskIds.iterator();
			while(iterator.hasNext()){
				int numId = iterator.next();
				ja1.add(numId);
			}
		}
		JSONArray ja2 = new JSONArray();
		if(doingTask != null){
			for(TaskDoingStepItem item : doingTask){
				ja2.add(item);
			}
		}
		JSONObject object = new JSONObject();
		object.put("userName", userName);
		object.put("finshTaskIds", ja1);
		object.put("doingTask", ja2);
		return object.toString();
	}
	
}
