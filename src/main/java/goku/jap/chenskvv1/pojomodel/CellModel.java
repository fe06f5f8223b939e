package goku.jap.chenskvv1.pojomodel;

public class CellModel {
    private int id;
    private String name;
    private String fileName;
    private int type;
    private Boolean favorite = false;

    public CellModel(int id, String name, String fileName, int type) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }
}
