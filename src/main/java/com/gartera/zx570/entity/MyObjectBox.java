package com.gartera.zx570.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(HistoryEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // Each id is paired with its uid, and both must match the entity declared below.
        modelBuilder.lastEntityId(1, 4885975004802912121L);
        modelBuilder.lastIndexId(0, 0);
        modelBuilder.lastRelationId(0, 0);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HistoryEntity");
        // lastPropertyId matches power (10, same uid), so a new property would take 11.
        entityBuilder.id(1, 4885975004802912121L).lastPropertyId(10, 5935032700087490093L);


        // Type 6 is used for the long fields, 5 for the int fields and 9 for the String.
        entityBuilder.property("id", 6)
                .id(1, 2892936176043407922L)
                .flags(3);
        entityBuilder.property("time", 6)
                .id(2, 6526575591197581849L)
                .flags(4);
        entityBuilder.property("duration", 5)
                .id(3, 7978902845735718467L)
                .flags(4);
        entityBuilder.property("deviceType", 5)
                .id(4, 4489964647716702936L)
                .flags(4);
        entityBuilder.property("workMode", 5)
                .id(5, 5807525554628102322L)
                .flags(4);

        // date, the only nullable field, carries no flags, unlike the primitive fields with 4. No
        // property uses id 6.
        entityBuilder.property("date", 9)
                .id(7, 8352554822721033768L);


        entityBuilder.property("deviceIndex", 5)
                .id(8, 7615608516987172176L)
                .flags(4);
        entityBuilder.property("deviceMode", 5)
                .id(9, 1773003333321776107L)
                .flags(4);
        entityBuilder.property("power", 5)
                .id(10, 5935032700087490093L)
                .flags(4);

        entityBuilder.entityDone();
        return modelBuilder.build();
    }
}
