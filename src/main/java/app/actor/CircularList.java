package app.actor;

import java.util.ArrayList;

// An ArrayList whose get() wraps indices past the end back to the start,
// so that the elements can be read in a circular rotation.
public class CircularList<E> extends ArrayList<E> {
	@Override
	public E get(int index) {
		// Only indices at or past size wrap: with size 3, get(7) returns element 1. An empty list
		// divides by zero.
		if (index >= size())
			index = index % size();
		return super.get(index);
	}

}
