/*
 * Holds one student's login record as six public strings and lets Android pack it into a Parcel,
 * so it can travel in Intents or Bundles and be rebuilt through CREATOR.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginModel implements Parcelable {
    public String loginId, studentId, studentName, className, sectionName, institutionName;

    public LoginModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * swaps values, for example studentId would land in loginId.
     */
    protected LoginModel(Parcel in) {
        loginId = in.readString();
        studentId = in.readString();
        studentName = in.readString();
        className = in.readString();
        sectionName = in.readString();
        institutionName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginId);
        dest.writeString(studentId);
        dest.writeString(studentName);
        dest.writeString(className);
        dest.writeString(sectionName);
        dest.writeString(institutionName);
    }

    @Override
    public int describeContents() {
        // Zero, because no field is a file descriptor.
        return 0;
    }

    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };
}
