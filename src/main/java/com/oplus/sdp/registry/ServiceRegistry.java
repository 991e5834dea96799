/*
 * Serves service definitions and device-id records from a Room database named
 * unify_service_database, with a network source as fallback. Reads convert stored records with
 * ModelConverter, and queryFilesByGroup consults the network only when the local query returns
 * nothing. Writes convert each definition back with ModelConverter and insert all of them in one
 * transaction. queryAttachments returns a Flowable that maps each emitted list of timed values to
 * ServiceIdentity objects.
 */
package com.oplus.sdp.registry;

import android.app.Application;

import androidx.room.Room;

import com.oplus.sdp.util3.ModelConverter;
import com.oplus.sdp.util3.Preconditions;
import com.oplus.sdp.model.ServiceDefinition;
import com.oplus.sdp.model.ServiceIdentity;
import com.oplus.sdp.model2.TimedValue;
import com.oplus.sdp.store.AttachmentDao;
import com.oplus.sdp.store.ParamMap;
import com.oplus.sdp.store.RecordDao;
import io.reactivex.rxjava3.core.Flowable;
import com.oplus.servicerepository.repository.Database;
import com.oplus.servicerepository.repository.support.network.NetworkServiceSource;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ServiceRegistry implements AttachmentDao {
    private final Database database;
    private final RecordDao localSource;
    private final AttachmentDao remoteRepository;

    ServiceRegistry(Application application) {
        // Each construction builds a new Room database instance and registers Database.CALLBACK on
        // it.
        this.database = (Database) Room.databaseBuilder(application, Database.class, "unify_service_database").addCallback(Database.CALLBACK).build();
        this.localSource = new ServiceDaoAdapter(this.database);
        this.remoteRepository = new NetworkServiceSource();
    }

    // Local records are preferred; the remote source is only asked when none are stored.
    private List<ServiceDefinition> loadServices(Long l, ParamMap paramMap) throws Exception {
        List<ServiceDefinition> listMap = this.localSource.listItems(l, null).stream().map(ModelConverter::toHdModel).collect(Collectors.toList());
        // Remote results are returned as they are and not saved locally, so later calls query the
        // network again until records are inserted through registerServiceList.
        return !listMap.isEmpty() ? listMap : this.remoteRepository.queryFilesByGroup(paramMap, l);
    }

    private static ServiceIdentity toServiceInfo(TimedValue timedValue) {
        return new ServiceIdentity(timedValue.getTimestamp(), timedValue.getValue());
    }

    private static List<ServiceIdentity> toServiceInfos(List<TimedValue> list) throws Throwable {
        return list.stream().map(timedValue -> toServiceInfo(timedValue)).collect(Collectors.toList());
    }

    private void saveService(ServiceDefinition serviceDefinition) {
        this.localSource.insertItem(ModelConverter.toJdModel(serviceDefinition));
    }

    private void saveServices(List<ServiceDefinition> list) {
        list.forEach(serviceDefinition -> saveService(serviceDefinition));
    }

    @Override // com.oplus.sdp.store.AttachmentDao
    public Flowable<List<ServiceIdentity>> queryAttachments(ParamMap paramMap, String str) {
        Preconditions.requireNonNull(paramMap, "The environment must not be null");
        Preconditions.requireNonNull(str, "The device id must not be null");
        // Each list the DAO emits is mapped element by element, with each timed value's timestamp
        // and value becoming a ServiceIdentity.
        return this.localSource.loadGroups(str).map(list -> toServiceInfos(list));
    }

    @Override // com.oplus.sdp.store.AttachmentDao
    public List<ServiceDefinition> queryFilesByGroup(ParamMap paramMap, Long l) {
        // The local query and any remote fallback run inside one Room transaction.
        return this.database.runInTransaction(() -> loadServices(l, paramMap));
    }

    @Override // com.oplus.sdp.store.AttachmentDao
    public void saveAttachments(ParamMap paramMap, ServiceDefinition... serviceDefinitionArr) {
        // Zero arguments give an empty list, which registerServiceList rejects through its
        // checkState.
        registerServiceList(paramMap, Arrays.asList(serviceDefinitionArr));
    }

    public void registerServiceList(ParamMap paramMap, List<ServiceDefinition> list) {
        Preconditions.requireNonNull(paramMap, "The environment must not be null");
        // An empty list fails here before any transaction is opened.
        Preconditions.checkState(!list.isEmpty(), "The service to be registered must not be empty");
        // If an insert throws, Room does not mark the transaction successful, so the earlier
        // inserts of this call are rolled back.
        this.database.runInTransaction(() -> saveServices(list));
    }
}
