/* Stand-in for the kd.bos platform, which cannot be had here: the type of an entity. */
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();

    String getDBRouteKey();
}
