/* Stand-in for the kd.bos platform, which cannot be had here: the type of a bill entity, named by its number. */
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityType;

public class MainEntityType implements IDataEntityType {
    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The route is the application part of the entity number, before its first underscore. */
    @Override
    public String getDBRouteKey() {
        return name.split("_")[0];
    }
}
