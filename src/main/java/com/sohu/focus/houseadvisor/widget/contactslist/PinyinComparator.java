/*
 * Orders BuildMode items by their sort string, with "@" put first and "#" put last; all other
 * strings compare with String.compareTo.
 */
package com.sohu.focus.houseadvisor.widget.contactslist;

import com.sohu.focus.houseadvisor.model.BuildMode;

import java.util.Comparator;

/**
 * 按首字母排序楼盘，"@"在最前，"#"在最后
 */
public class PinyinComparator implements Comparator<BuildMode> {

	@Override
	public int compare(BuildMode lhs, BuildMode rhs) {
		// These special cases are checked before the plain string comparison.
		if (lhs.getSort().equals("@") || rhs.getSort().equals("#")) {
			return -1;
		} else if (lhs.getSort().equals("#") || rhs.getSort().equals("@")) {
			return 1;
		} else {
			return lhs.getSort().compareTo(rhs.getSort());
		}
	}

}
