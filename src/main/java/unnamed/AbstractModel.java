package unnamed;

/**
 * Base of every list item: an id and a name. Two models are equal when they are of the same class
 * and have the same id.
 */
public abstract class AbstractModel {
    protected long id;
    protected String name;

    public AbstractModel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing classes keeps a station and a genre with the same id apart. The name is
        // ignored, so a renamed station still matches.
        return obj != null && obj.getClass() == getClass() && ((AbstractModel) obj).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, to agree with equals.
        return Long.hashCode(id);
    }
}
