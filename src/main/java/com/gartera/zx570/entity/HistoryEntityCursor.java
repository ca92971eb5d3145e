/*
 * Writes HistoryEntity objects into an ObjectBox store. put packs the entity's fields into native
 * collect calls, using property ids taken from HistoryEntity_. The Factory is how the store
 * creates this cursor for a given transaction.
 */
package com.gartera.zx570.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class HistoryEntityCursor extends Cursor<HistoryEntity> {
    private final static HistoryEntity_.HistoryEntityIdGetter ID_GETTER = HistoryEntity_.__ID_GETTER;

    /**
     * Property ids are cached from HistoryEntity_ so that put does not look them up on every
     * write.
     */
    private final static int __ID_time = HistoryEntity_.time.id;
    private final static int __ID_duration = HistoryEntity_.duration.id;
    private final static int __ID_deviceType = HistoryEntity_.deviceType.id;
    private final static int __ID_workMode = HistoryEntity_.workMode.id;
    private final static int __ID_date = HistoryEntity_.date.id;
    private final static int __ID_deviceIndex = HistoryEntity_.deviceIndex.id;
    private final static int __ID_deviceMode = HistoryEntity_.deviceMode.id;
    private final static int __ID_power = HistoryEntity_.power.id;

    public HistoryEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HistoryEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HistoryEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(HistoryEntity entity) {
        String date = entity.getDate();
        // A null date is sent with property id 0, so the string slot is skipped and nothing is
        // stored for it.
        int __id7 = date != null ? __ID_date : 0;

        long __assignedId = 0;
        // The fields are split over two collect calls because each call takes a fixed number of
        // value slots, padded with 0 and null. The id goes in the last call, which returns the id
        // the store assigned.
        collect313311(cursor, 0, 1, __id7, date, 0, null, 0, null, 0, null,
                __ID_time, entity.getTime(), __ID_duration, entity.getDuration(), __ID_deviceType,
                entity.getDeviceType(), __ID_workMode, entity.getWorkMode(), __ID_deviceIndex,
                entity.getDeviceIndex(), __ID_deviceMode, entity.getDeviceMode(), 0, 0, 0, 0);
        Long id = entity.getId();
        // A null id is passed as 0, which ObjectBox treats as a new object that needs an id.
        __assignedId = collect004000(cursor, id != null ? id : 0, 2, __ID_power, entity.getPower(), 0, 0, 0, 0, 0, 0);

        // The assigned id is written back so that a later put of the same object updates it
        // instead of inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }
    @Internal
    static final class Factory implements CursorFactory<HistoryEntity> {
        @Override
        public Cursor<HistoryEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HistoryEntityCursor(tx, cursor, boxStore);
        }
    }
}
