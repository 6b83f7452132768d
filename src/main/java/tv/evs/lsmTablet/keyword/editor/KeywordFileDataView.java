package tv.evs.lsmTablet.keyword.editor;

/**
 * One keyword file offered to the user: the file name shown in the list and the path it is read
 * from.
 */
public class KeywordFileDataView {

	private String mName;
	private String mFilePath;

	public KeywordFileDataView() {
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getPath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	@Override
	public String toString() {
		return mName + " (" + mFilePath + ")";
	}
}
