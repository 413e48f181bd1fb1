package unnamed;

import java.util.LinkedList;

public class TaskList implements TaskContainer {
	private LinkedList items = new LinkedList();
}
