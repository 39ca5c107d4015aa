/*
 * Carries preview settings (a page, a mode, a list of documents and a keep flag) between screens
 * as a Parcelable. It can be filled field by field or through the nested Builder. The parcel
 * constructor must read values in the same order that writeToParcel writes them.
 */
package com.fenvidor.pdf.camera.scanner.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.pdf.camera.scanner.comom.Doc;

import java.util.List;

public class PreviewOptions implements Parcelable {
    public int page;
    public int mode;
    public List<Doc> docs;
    public boolean keep;

    public PreviewOptions() {
    }

    /**
     * Reads keep, mode, docs and page in exactly the order writeToParcel writes them; changing
     * either side alone shifts every later value.
     */
    protected PreviewOptions(Parcel in) {
        // The boolean travels as one byte, where any nonzero value means true.
        keep = in.readByte() != 0;
        mode = in.readInt();
        docs = in.createTypedArrayList(Doc.CREATOR);
        page = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (keep ? 1 : 0));
        dest.writeInt(mode);
        // The list is written with the typed-list writer, so createTypedArrayList with Doc.CREATOR
        // can rebuild it on the reading side.
        dest.writeTypedList(docs);
        dest.writeInt(page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewOptions> CREATOR = new Creator<PreviewOptions>() {
        @Override
        public PreviewOptions createFromParcel(Parcel in) {
            return new PreviewOptions(in);
        }

        @Override
        public PreviewOptions[] newArray(int size) {
            return new PreviewOptions[size];
        }
    };

    /**
     * Collects values through chained with-calls; any value never set keeps its Java default (0,
     * null or false) in the built options.
     */
    public static class Builder {
        int page;
        int mode;
        List<Doc> docs;
        boolean keep;

        public Builder withPage(int page) {
            this.page = page;
            return this;
        }

        public Builder withMode(int mode) {
            this.mode = mode;
            return this;
        }


        public Builder withDocs(List<Doc> docs) {
            this.docs = docs;
            return this;
        }

        public Builder withKeep(boolean keep) {
            this.keep = keep;
            return this;
        }

        public PreviewOptions build() {
            PreviewOptions options = new PreviewOptions();
            options.mode = mode;
            // The list reference is handed over as is, so the options and the builder share one
            // list object.
            options.docs = docs;
            options.page = page;
            options.keep = keep;
            return options;
        }
    }
}
