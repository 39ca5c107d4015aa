/*
 * A Doc list that keeps one entry per createTime; repeats only raise that entry's childrenCount.
 */
package com.fenvidor.pdf.camera.scanner.comom;

import java.util.ArrayList;
import java.util.Iterator;

public class DocList extends ArrayList<Doc> {

	public boolean addDoc(Doc doc) {
		// Example: adding three docs with createTime 1000 leaves one entry with childrenCount 3,
		// and the second and third calls return false.
		Doc d = findByCreateTime(doc.getCreateTime());
		if (d == null) {
			doc.childrenCount = 1;
			return super.add(doc);
		} else {
			d.childrenCount++;
			return false;
		}
	}

	@Override
	public boolean add(Doc o) {
		return addDoc(o);
	}

	private Doc findByCreateTime(long createTime) {
		for (Iterator<Doc> iterator = this.iterator(); iterator.hasNext(); ) {
			Doc daoDoc = iterator.next();
			if (daoDoc.getCreateTime() == createTime) {
				return daoDoc;
			}
		}
		return null;
	}
}
