/*
 * Builds the binary ObjectBox model for HistoryEntity and returns a BoxStoreBuilder set up with
 * that model and HistoryEntity_.__INSTANCE. The entity and property ids, with their long uids,
 * must agree with HistoryEntity_, where each Property carries the same id.
 */
package com.gartera.zx570.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(HistoryEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // Records entity 1 as the highest entity id in use. The index and relation ids are 0
        // because the model has neither.
        modelBuilder.lastEntityId(1, 4885975004802912121L);
        modelBuilder.lastIndexId(0, 0);
        modelBuilder.lastRelationId(0, 0);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HistoryEntity");
        // lastPropertyId is 10, the id of power, the highest property id used.
        entityBuilder.id(1, 4885975004802912121L).lastPropertyId(10, 5935032700087490093L);


        entityBuilder.property("id", PropertyType.Long)
                .id(1, 2892936176043407922L)
                .flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("time", PropertyType.Long)
                .id(2, 6526575591197581849L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("duration", PropertyType.Int)
                .id(3, 7978902845735718467L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("deviceType", PropertyType.Int)
                .id(4, 4489964647716702936L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("workMode", PropertyType.Int)
                .id(5, 5807525554628102322L)
                .flags(PropertyFlags.NOT_NULL);

        // date, the only nullable field, carries no flags, unlike the primitive fields with
        // NOT_NULL. No property uses id 6.
        entityBuilder.property("date", PropertyType.String)
                .id(7, 8352554822721033768L);


        entityBuilder.property("deviceIndex", PropertyType.Int)
                .id(8, 7615608516987172176L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("deviceMode", PropertyType.Int)
                .id(9, 1773003333321776107L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("power", PropertyType.Int)
                .id(10, 5935032700087490093L)
                .flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();
        // build serializes the model to the bytes that the BoxStoreBuilder constructor takes.
        return modelBuilder.build();
    }
}
