package com.sohu.focus.houseadvisor.ui.wrapperclasses;

import com.sohu.focus.houseadvisor.model.CityUser;

import java.util.Comparator;

public class CityComparator implements Comparator<CityUser> {

	@Override
	public int compare(CityUser lhs, CityUser rhs) {
		// "@" sorts before every other initial and "#" after every other; all other initials use
		// plain String order, and equal initials compare equal.
		if (lhs.getInitial().equals(rhs.getInitial())){
			return 0;
		}else if (lhs.getInitial().equals("@") || rhs.getInitial().equals("#")){
			return -1;
		}else if (lhs.getInitial().equals("#")||rhs.getInitial().equals("@")){
			return 1;
		}else{
		   return lhs.getInitial().compareTo(rhs.getInitial());	
		}
	}

}
