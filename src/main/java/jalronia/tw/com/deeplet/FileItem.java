package jalronia.tw.com.deeplet;

/**
 * One row of a file list: a folder (with its item count and date, which no list shows) or a file
 * that can be selected. Rows sort by name in String order, the order DeviceList gives its file
 * names with Arrays.sort.
 */
class FileItem implements Comparable<FileItem> {
    private final String name;
    private final String path;
    private final String image;
    private final boolean folder;
    private final boolean deviceList;
    private boolean selected;

    /**
     * The folder row: data and date are not stored, and it is never selected or a device list.
     */
    FileItem(String name, String data, String date, String path, String image) {
        this(name, path, image, false, false, true);
    }

    FileItem(String name, String path, String image, boolean selected) {
        this(name, path, image, selected, false, false);
    }

    FileItem(String name, String path, String image, boolean selected, boolean deviceList) {
        this(name, path, image, selected, deviceList, false);
    }

    private FileItem(String name, String path, String image, boolean selected, boolean deviceList, boolean folder) {
        this.name = name;
        this.path = path;
        this.image = image;
        this.selected = selected;
        this.deviceList = deviceList;
        this.folder = folder;
    }

    public String getName() { return name; }
    public String getPath() { return path; }
    public String getImage() { return image; }
    public boolean isFolder() { return folder; }
    public boolean isDeviceList() { return deviceList; }
    public boolean isSelected() { return selected; }
    /**
     * Selection is the only state that changes after construction.
     */
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public int compareTo(FileItem o) {
        // String order is case-sensitive by character code, so "Zebra" sorts before "apple". A
        // null name throws.
        return name.compareTo(o.name);
    }
}
