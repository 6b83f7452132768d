package tv.evs.multicamGateway.data.clip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies a clip by page, bank, clip number and camera letter, plus a server id and an optional
 * SDTI number.
 */
public class LsmId implements Cloneable, Parcelable {
	protected int sdtiNumber;
	protected int serialNumber;
	protected int clip;
	protected int page;
	protected int bank;    
	protected char camera;
	
	/**
	 * A fresh id has server id -1, camera 'A' and every other field 0.
	 */
	public LsmId() {
        // Initial value
        this.sdtiNumber = 0;
        this.serialNumber = 0;
        this.clip = 0;
        this.page = 0;
        this.bank = 0;
        this.camera = 'A';
        this.serialNumber = -1;
    }
	
	/**
	 * 
	 * Construct a LsmId without SDTI number.
	 * 
	 */
	public LsmId(int clip, int page, int bank, char camera, int serialNumber) {
        super();
        this.clip = clip;
        this.page = page;
        this.bank = bank;
        this.camera = camera;
        this.serialNumber = serialNumber;
        this.sdtiNumber = 0;        
    }
	
    public LsmId(int clip, int page, int bank, char camera, int serialNumber, int sdtiNumber) {
        super();
        this.clip = clip;
        this.page = page;
        this.bank = bank;
        this.camera = camera;
        this.serialNumber = serialNumber;
        this.sdtiNumber = sdtiNumber;
    }    
    
    /**
     * Reads sdti, serial, clip, page, bank, camera; this order must match writeToParcel exactly.
     */
    private LsmId(Parcel in) {
        this.sdtiNumber = in.readInt();
        this.serialNumber = in.readInt();
        this.clip = in.readInt();
        this.page = in.readInt();
        this.bank = in.readInt();
        // The camera travels as one byte, so a char above 255 loses its high bits on the round
        // trip.
        this.camera = (char)in.readByte();
    }
            
    public int getSdtiNumber() {
        return sdtiNumber;
    }

    public void setSdtiNumber(int sdtiNumber) {
        this.sdtiNumber = sdtiNumber;
    }
	
    /**
     * @return the clip
     */
    public int getClip() {
        return clip;
    }

    /**
     * @param clip the clip to set
     */
    public void setClip(int clip) {
        this.clip = clip;
    }

    /**
     * @return the page
     */
    public int getPage() {
        return page;
    }
    
    /**
     * Format the clip position with the usual formatting (Clip + Bank*10 + Page*100),
     * where a clip or bank of 10 counts as 0.
     * 
     * @return Position
     */
    public int getPosition() {
        // Example: clip 10, bank 3, page 2 gives 0 + 30 + 200 = 230.
        int clipFormatted = clip == 10 ? 0 : clip;
        int bankFormatted = bank == 10 ? 0 : bank;
        return clipFormatted + bankFormatted * 10 + page * 100;
    }

    /**
     * @param page the page to set
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * @return the bank
     */
    public int getBank() {
        return bank;
    }

    /**
     * @param bank the bank to set
     */
    public void setBank(int bank) {
        this.bank = bank;
    }

    /**
     * @return the camera
     */
    public char getCamera() {
        return camera;
    }

    /**
     * @param camera the camera to set
     */
    public void setCamera(char camera) {
        this.camera = camera;
    }

    /**
     * @return the serialNumber
     */
    public int getServerId() {
        return serialNumber;
    }

    /**
     * @param serialNumber the serialNumber to set
     */
    public void setServerId(int serialNumber) {
        this.serialNumber = serialNumber;
    }

	/**
	 * Convert the LSM id to a short string value (Real informations are not displayed).
	 * If the same clip is recorded twice, it is impossible to distinguish them on the string value.
	 * Only for debug purpose.
	 * 
	 *  @return the formatted string from log values (e.g. "128A" )
	 */
	public String toShortString() {
        // Only the last digit of each number is kept, so clip 10 shows as 0. Page 1, bank 2, clip
        // 8, camera A gives "128A".
        return "" + page%10 + bank%10 + clip%10 + camera;
    }
	
	/**
	 * Convert the LSM id to a long string value.
	 * Only for debug purpose.
	 * 
	 *  @return the formatted string from log values (e.g. "128A/23" )
	 */
	public String toLongString() {
        StringBuilder sb = new StringBuilder();
        sb.append(page%10);
        sb.append(bank%10);
        sb.append(clip%10);
        sb.append(camera);
        // An SDTI number above 0 is zero-padded to two digits (5 gives "/05"). Otherwise the
        // server id is shown, e.g. "/-1" for a default id.
        if (sdtiNumber > 0) {
            sb.append('/');
            sb.append(String.format("%02d", sdtiNumber));
        } else {
            sb.append('/');
            sb.append(serialNumber);
        }
        return sb.toString();
    }

	public String toString() {
		StringBuilder sb = new StringBuilder();
        sb.append(page%10);
        sb.append(bank%10);
        sb.append(clip%10);
        sb.append(camera);
        // Unlike toLongString, the server id never appears here.
        if (sdtiNumber > 0) {
            sb.append('/');
            sb.append(String.format("%02d", sdtiNumber));
        }
        return sb.toString();
	}

	/**
	 * sdtiNumber is left out of both hashCode and equals, so ids differing only by SDTI number are
	 * equal. Keep the two methods in step.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bank;
		result = prime * result + camera;
		result = prime * result + clip;
		result = prime * result + page;
		result = prime * result + serialNumber;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LsmId other = (LsmId) obj;
		if (bank != other.bank)
			return false;
		if (camera != other.camera)
			return false;
		if (clip != other.clip)
			return false;
		if (page != other.page)
			return false;
		if (serialNumber != other.serialNumber) 
			return false;
		else
			return true;
	}
	
	@Override
	public LsmId clone() {
		try {
			// A shallow copy is a full copy because every field is a primitive.
			return (LsmId) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable.
			return null;
		}
	}

    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sdtiNumber);
        dest.writeInt(this.serialNumber);
        dest.writeInt(this.clip);
        dest.writeInt(this.page);
        dest.writeInt(this.bank);
        dest.writeByte((byte)this.camera);
    }

    public static final Parcelable.Creator<LsmId> CREATOR = new Parcelable.Creator<LsmId>() {
        public LsmId createFromParcel(Parcel in) {
            return new LsmId(in);
        }

        public LsmId[] newArray(int size) {
            return new LsmId[size];
        }
    };
}
