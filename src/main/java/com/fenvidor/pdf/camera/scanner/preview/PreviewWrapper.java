/*
 * Holds one page of the preview with its document, selection state, crop corner points, filter and
 * a path, and moves it between components as a Parcelable. The parcel constructor reads doc,
 * selected, page, corners and path in the same order that writeToParcel writes them.
 */
package com.fenvidor.pdf.camera.scanner.preview;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.filter.FilterItem;

public class PreviewWrapper implements Parcelable {
    private int page;
    public Doc doc;
    public boolean selected = false;
    public Point[] corners;
    public FilterItem filter;
    public String path;

    public PreviewWrapper() {
    }


    protected PreviewWrapper(Parcel in) {
        // Doc's own class loader is passed so that the nested Parcelable class can be resolved
        // while reading.
        doc = in.readParcelable(Doc.class.getClassLoader());
        selected = in.readByte() != 0;
        page = in.readInt();
        // The corners were written with writeTypedArray, which createTypedArray with Point.CREATOR
        // reverses; a null array comes back as null.
        corners = in.createTypedArray(Point.CREATOR);
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(doc, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(page);
        dest.writeTypedArray(corners, flags);
        dest.writeString(path);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewWrapper> CREATOR = new Creator<PreviewWrapper>() {
        @Override
        public PreviewWrapper createFromParcel(Parcel in) {
            return new PreviewWrapper(in);
        }

        @Override
        public PreviewWrapper[] newArray(int size) {
            return new PreviewWrapper[size];
        }
    };
}
