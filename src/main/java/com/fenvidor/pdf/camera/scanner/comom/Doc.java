/*
 * Holds one document entry's identity, timing, photo file paths and processing settings, and can
 * be sent through an Android Parcel. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, and the nullable id is preceded by a flag byte. DocList groups entries
 * by createTime and keeps the group size in childrenCount.
 */
package com.fenvidor.pdf.camera.scanner.comom;

import android.os.Parcel;
import android.os.Parcelable;

public class Doc implements Parcelable {

	/**
	 * Android looks up this public static CREATOR to rebuild Docs; it delegates to the Parcel
	 * constructor.
	 */
	public static final Creator<Doc> CREATOR = new Creator<Doc>() {
		@Override
		public Doc createFromParcel(Parcel in) {
			return new Doc(in);
		}

		@Override
		public Doc[] newArray(int size) {
			return new Doc[size];
		}
	};

	/**
	 * Boxed so it can be null; in a parcel a 0 byte stands for null, and a 1 byte is followed by
	 * the value.
	 */
	public Long id;


	public String folderName;

	/**
	 * create time
	 */
	public  long createTime;

	public long position;

	/**
	 * the file path of original photo file
	 */
	public String originPath;


	/**
	 * the file path of cropped photo file
	 */
	public String cropPath;


	/**
	 * the filter code
	 */
	public int filterType = 1;


	public String points;

	/**
	 * 临时存放path
	 */
	public String tempPath;


	/**
	 * Set by DocList.addDoc to the number of added docs sharing this createTime; the
	 * seven-argument constructor leaves it 0.
	 */
	public int childrenCount;


	/**
	 * Reads in writeToParcel's order: a leading 0 byte leaves id null, and the next read is
	 * folderName rather than a long.
	 */
	protected Doc(Parcel in) {
		if (in.readByte() == 0) {
			id = null;
		} else {
			id = in.readLong();
		}
		folderName = in.readString();
		createTime = in.readLong();
		position = in.readLong();
		originPath = in.readString();
		cropPath = in.readString();
		filterType = in.readInt();
		points = in.readString();
		tempPath = in.readString();
		childrenCount = in.readInt();
	}

    public Doc() {
    }

    /**
     * points, tempPath and childrenCount keep their defaults: null, null and 0.
     */
    public Doc(Long id, String folderName, long createTime, long position, String originPath, String cropPath, int filterType) {
        this.id = id;
        this.folderName = folderName;
        this.createTime = createTime;
        this.position = position;
        this.originPath = originPath;
        this.cropPath = cropPath;
        this.filterType = filterType;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		if (id == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(id);
		}
		dest.writeString(folderName);
		dest.writeLong(createTime);
		dest.writeLong(position);
		dest.writeString(originPath);
		dest.writeString(cropPath);
		dest.writeInt(filterType);
		dest.writeString(points);
		dest.writeString(tempPath);
		dest.writeInt(childrenCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public String getOriginPath() {
		return originPath;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	public String getCropPath() {
		return cropPath;
	}

	public void setCropPath(String cropPath) {
		this.cropPath = cropPath;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	@Override
	public String toString() {
		return "Doc{" +
				"id=" + id +
				", folderName='" + folderName + '\'' +
				", createTime=" + createTime +
				", position=" + position +
				", originPath='" + originPath + '\'' +
				", cropPath='" + cropPath + '\'' +
				", filterType=" + filterType +
				", points='" + points + '\'' +
				", tempPath='" + tempPath + '\'' +
				", childrenCount=" + childrenCount +
				'}';
	}
}
