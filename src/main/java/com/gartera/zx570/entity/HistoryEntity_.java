/*
 * Describes the HistoryEntity model to ObjectBox. It holds the names, entity id 1, one Property
 * per field, the id getter and the cursor factory, all in static fields that the EntityInfo
 * getters return. HistoryEntityCursor reads its property ids from these Property objects, and
 * MyObjectBox registers __INSTANCE with the store builder.
 */
package com.gartera.zx570.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class HistoryEntity_ implements EntityInfo<HistoryEntity> {

    public static final String __DB_NAME = "HistoryEntity";

    public static final String __ENTITY_NAME = "HistoryEntity";

    public static final int __ENTITY_ID = 1;

    public static final Class<HistoryEntity> __ENTITY_CLASS = HistoryEntity.class;

    public static final CursorFactory<HistoryEntity> __CURSOR_FACTORY = new HistoryEntityCursor.Factory();

    @Internal
    static final HistoryEntityIdGetter __ID_GETTER = new HistoryEntityIdGetter();

    /**
     * This is declared before the properties, which pass it as their owner. Static fields
     * initialize in order, so moving it below them would give every Property a null owner.
     */
    public final static HistoryEntity_ __INSTANCE = new HistoryEntity_();

    /**
     * The arguments are the ordinal, then the model property id, type and name. The ids match
     * those in MyObjectBox, so no property uses id 6 and date uses 7. The extra true marks id as
     * the id property.
     */
    public final static Property<HistoryEntity> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<HistoryEntity> time = new Property<>(__INSTANCE, 1, 2, long.class, "time");

    public final static Property<HistoryEntity> duration = new Property<>(__INSTANCE, 2, 3, int.class, "duration");

    public final static Property<HistoryEntity> deviceType = new Property<>(__INSTANCE, 3, 4, int.class, "deviceType");

    public final static Property<HistoryEntity> workMode = new Property<>(__INSTANCE, 4, 5, int.class, "workMode");

    public final static Property<HistoryEntity> date = new Property<>(__INSTANCE, 5, 7, String.class, "date");

    public final static Property<HistoryEntity> deviceIndex = new Property<>(__INSTANCE, 6, 8, int.class, "deviceIndex");

    public final static Property<HistoryEntity> deviceMode = new Property<>(__INSTANCE, 7, 9, int.class, "deviceMode");

    public final static Property<HistoryEntity> power = new Property<>(__INSTANCE, 8, 10, int.class, "power");

    /**
     * The properties are listed in ordinal order 0 to 8, the same order as the second argument of
     * each Property constructor.
     */
    public final static Property<HistoryEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            time,
            duration,
            deviceType,
            workMode,
            date,
            deviceIndex,
            deviceMode,
            power
    };

    public final static Property<HistoryEntity> __ID_PROPERTY = id;

    @Override
    public Class<HistoryEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<HistoryEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<HistoryEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HistoryEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HistoryEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class HistoryEntityIdGetter implements IdGetter<HistoryEntity> {
        @Override
        public long getId(HistoryEntity object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }


}
