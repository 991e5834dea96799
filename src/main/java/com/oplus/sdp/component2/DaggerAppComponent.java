/*
 * Dependency graph for the app, laid out as nested Hilt components. The root holds HTTP clients,
 * Retrofit instances, two API services and the database. Service components build upload and
 * download objects for each attached service, and activity-retained components own the retained
 * lifecycle and create activity, fragment and view model components. Values come from Provider
 * objects whose get() switches on an integer id, and root values sit behind DoubleCheck, so each
 * is built once per root on first use. Children keep references to their parents and call parent
 * providers and factory methods directly.
 */
package com.oplus.sdp.component2;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.oplus.owork.OWorkApplication;
import com.oplus.owork.connect.ConnectService;
import com.oplus.owork.core.database.AppDatabase;
import com.oplus.owork.service.data.repository.DeviceInfoRepository;
import com.oplus.owork.service.data.repository.DocsDownloadRepository;
import com.oplus.owork.service.data.repository.DocsUploadRepository;
import com.oplus.owork.service.data.repository.FileUploadRepository;
import com.oplus.owork.service.data.repository.MultiPartFileUploadRepository;
import com.oplus.owork.service.data.repository.datasource.DocsDownloadDataSource;
import com.oplus.owork.service.data.repository.datasource.DocsServiceDataSource;
import com.oplus.owork.service.data.repository.datasource.FileDownloadDataSource;
import com.oplus.owork.service.data.repository.datasource.FileUploadDataSource;
import com.oplus.owork.service.data.repository.datasource.MultiPartFileUploadDataSource;
import com.oplus.owork.service.docs.download.DocsDownload;
import com.oplus.owork.service.docs.download.InternalDocsDownloadService;
import com.oplus.owork.service.docs.upload.DocsUpload;
import com.oplus.owork.service.docs.upload.DocsUploadPreInitializer;
import com.oplus.owork.service.docs.upload.DocsUploadService;
import com.oplus.owork.service.docs.upload.InternalDocsUploadService;
import com.oplus.owork.service.download.FileDownload;
import com.oplus.owork.service.download.FileDownloadService;
import com.oplus.owork.service.upload.FileUpload;
import com.oplus.owork.service.upload.FileUploadService;
import com.oplus.owork.ui.main.MainActivity;
import com.oplus.owork.ui.main.MainFragment;
import com.oplus.owork.ui.main.MainViewModel;
import com.oplus.sdp.network.DeviceApi;
import com.oplus.sdp.network.KingDocsApi;
import com.oplus.sdp.connect.ConnectServiceHelper;
import com.oplus.sdp.database.DatabaseFactory;
import com.oplus.sdp.database.FirstDaoFactory;
import com.oplus.sdp.database.SecondDaoFactory;
import com.oplus.sdp.database.FourthDaoFactory;
import com.oplus.sdp.database.ThirdDaoFactory;
import com.oplus.sdp.database.FifthDaoFactory;
import com.oplus.sdp.docs.DocsDownloadRegistrar;
import com.oplus.sdp.docsupload.DocsUploadHelper;
import com.oplus.sdp.docsupload.DocsUploadPreInitHelper;
import com.oplus.sdp.download.FileDownloadServiceHelper;
import javax.inject.Provider;
import com.oplus.sdp.hilt.MainViewModelLookup;
import com.oplus.sdp.network.provider.FileDownloadServiceProvider;
import com.oplus.sdp.network.provider.FileTransferServiceProvider;
import com.oplus.sdp.network.provider.LoggingOkHttpClientProvider;
import com.oplus.sdp.network.provider.OWorkNetworkHelper;
import com.oplus.sdp.network.provider.OkHttpClientProvider;
import com.oplus.sdp.network.provider.RetrofitProvider;
import com.oplus.sdp.network.provider.RxRetrofitProvider;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent {
  /**
   * Each call starts a fresh Builder with no inputs set.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Required input; build() throws IllegalStateException if it was never set.
     */
    private ApplicationContextModule applicationModule;

    /**
     * No setter for it exists in this builder, so build() fills it with a new OWorkNetworkHelper
     * while it is still null.
     */
    private OWorkNetworkHelper networkModule;

    private Builder() {
    }

    /**
     * Rejects null at once with a NullPointerException instead of letting build() fail later.
     */
    public Builder applicationModule(ApplicationContextModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Each call returns a new AppComponentImpl, so two builds yield two separate databases, HTTP
     * clients and API objects.
     */
    public BaseAppComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationContextModule.class);
      if (networkModule == null) {
        this.networkModule = new OWorkNetworkHelper();
      }
      return new AppComponentImpl(applicationModule, networkModule);
    }
  }

  /**
   * Root component; it owns the app-wide singletons, and every child component reaches back to it
   * for them.
   */
  private static final class AppComponentImpl extends BaseAppComponent {
    private final ApplicationContextModule applicationModule;

    /**
     * Passed as the first argument to the network factory call in ProviderFactory cases 0, 1, 2,
     * 4, 5 and 6; the database case does not use it.
     */
    private final OWorkNetworkHelper networkHelper;

    /**
     * Same object as this; handed to factories and child builders so they can read this root's
     * private providers and factory methods, which nested classes of DaggerAppComponent are
     * allowed to access.
     */
    private final AppComponentImpl self = this;

    /**
     * Client and Retrofit for the DeviceApi chain.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    /**
     * DeviceApi is read by the docs service, file upload, multipart upload and file download data
     * sources, by the connect service injection and by DeviceInfoRepository.
     */
    private Provider<DeviceApi> apiServiceProvider;

    /**
     * Opened from the application Context on the first DAO request; all five DAO factory methods
     * share this one instance.
     */
    private Provider<AppDatabase> appDatabaseProvider;

    /**
     * KingDocsApi, read only by createDocsDownloadDataSource.
     */
    private Provider<KingDocsApi> dataSourceProvider;

    /**
     * Second client and Retrofit, serving only the KingDocsApi chain; the client comes from
     * createDocsOkHttpClient rather than the logging client of case 2.
     */
    private Provider<OkHttpClient> okHttpClientProvider2;

    private Provider<Retrofit> retrofitProvider2;

    /**
     * Fields are assigned before initialize(), and the providers built there read networkHelper
     * and applicationModule only when get() runs.
     */
    private AppComponentImpl(ApplicationContextModule applicationModuleParam,
        OWorkNetworkHelper networkModuleParam) {

      this.networkHelper = networkModuleParam;
      this.applicationModule = applicationModuleParam;
      initialize(applicationModuleParam, networkModuleParam);

    }

    /**
     * New repository on each call around the shared DeviceApi; the MainViewModel factory calls it,
     * so each view model gets its own repository.
     */
    private DeviceInfoRepository createDeviceInfoRepository() {
      return new DeviceInfoRepository(apiServiceProvider.get());
    }

    /**
     * DocsInfoDao from the shared database; the first call to any DAO method runs ProviderFactory
     * case 3 to create AppDatabase. The docs download and docs upload repositories use it.
     */
    private com.oplus.sdp.dao.DocsInfoDao provideDatabaseDao() {
      return FirstDaoFactory.create(appDatabaseProvider.get());
    }

    /**
     * DownloadInfoDao, used only by FileDownloadRepository.
     */
    private com.oplus.sdp.dao.DownloadInfoDao provideDatabaseDao2() {
      return SecondDaoFactory.create(appDatabaseProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationModuleParam,
        final OWorkNetworkHelper networkModuleParam) {
      // Each id selects a case in ProviderFactory.get. Assignment order does not matter, because
      // the factories only store the id and read sibling providers lazily in get(). No get() may
      // run before this method returns. There are two separate network chains: 0 DeviceApi uses 1
      // Retrofit, which uses 2 OkHttpClient; and 4 KingDocsApi uses 5 Retrofit, which uses 6
      // OkHttpClient. Id 3 is the database. For example, apiServiceProvider.get() runs case 0,
      // which calls retrofitProvider.get() (case 1), which calls okHttpClientProvider.get() (case
      // 2).
      this.okHttpClientProvider = DoubleCheck.provider(new ProviderFactory<>(self, 2));
      this.retrofitProvider = DoubleCheck.provider(new ProviderFactory<>(self, 1));
      this.apiServiceProvider = DoubleCheck.provider(new ProviderFactory<>(self, 0));
      this.appDatabaseProvider = DoubleCheck.provider(new ProviderFactory<>(self, 3));
      this.okHttpClientProvider2 = DoubleCheck.provider(new ProviderFactory<>(self, 6));
      this.retrofitProvider2 = DoubleCheck.provider(new ProviderFactory<>(self, 5));
      this.dataSourceProvider = DoubleCheck.provider(new ProviderFactory<>(self, 4));
    }

    /**
     * SyncInfoDao, used by DocsDownloadRepository and MultiPartFileUploadRepository.
     */
    private com.oplus.sdp.dao.SyncInfoDao provideDao3() {
      return ThirdDaoFactory.create(appDatabaseProvider.get());
    }

    /**
     * MultiPartUrlDao, used only by MultiPartFileUploadRepository.
     */
    private com.oplus.sdp.dao.MultiPartUrlDao provideDao4() {
      return FourthDaoFactory.create(appDatabaseProvider.get());
    }

    /**
     * UploadInfoDao, used only by FileUploadRepository.
     */
    private com.oplus.sdp.dao.UploadInfoDao provideDao5() {
      return FifthDaoFactory.create(appDatabaseProvider.get());
    }

    /**
     * An empty set means no binding supplies this flag, so Hilt applies its default fragment
     * getContext behavior.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    @Override
    public void injectApplication(OWorkApplication application) {
    }

    /**
     * Each call gives a fresh builder; the caller must pass a Service before build().
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder(
        ) {
      return new ServiceComponentBuilder(self);
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder(
        ) {
      return new ActivityRetainedComponentBuilder(self);
    }

    private static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
      private final AppComponentImpl appComponent;

      private Service service;

      private ServiceComponentBuilder(AppComponentImpl appComponentParam) {
        this.appComponent = appComponentParam;
      }

      @Override
      public ServiceComponentBuilder service(Service service) {
        this.service = Preconditions.checkNotNull(service);
        return this;
      }

      @Override
      public BaseServiceComponent build() {
        // Throws IllegalStateException when service(...) was not called.
        Preconditions.checkBuilderRequirement(service, Service.class);
        return new ServiceComponentImpl(appComponent, service);
      }
    }

    /**
     * Per-service graph: repositories and data sources are created anew on each factory call,
     * while the API objects and the database come from the root's singletons.
     */
    private static final class ServiceComponentImpl extends BaseServiceComponent {
      private final AppComponentImpl appComponent;

      private final ServiceComponentImpl serviceComponent = this;

      /**
       * One FileUpload per service component because of DoubleCheck; FileUploadService injection
       * and DocsUpload in the same component receive the same instance.
       */
      private Provider<FileUpload> fileUploadProvider;

      /**
       * One FileDownload per service component, handed to FileDownloadService.
       */
      private Provider<FileDownload> fileDownloadProvider;

      private ServiceComponentImpl(AppComponentImpl appComponentParam, Service serviceParam) {
        this.appComponent = appComponentParam;


        initialize(serviceParam);

      }

      private DocsDownloadDataSource createDocsDownloadDataSource() {
        // The first read of dataSourceProvider builds the second network chain: case 4 asks case
        // 5, which asks case 6 for the client.
        return new DocsDownloadDataSource(appComponent.dataSourceProvider.get());
      }

      private DocsDownloadRepository createDocsDownloadRepository() {
        // Combines the DAOs with two data sources. The service source uses DeviceApi, and the
        // download source uses KingDocsApi.
        return new DocsDownloadRepository(appComponent.provideDatabaseDao(), appComponent.provideDao3(), createDocsServiceDataSource(), createDocsDownloadDataSource());
      }

      private com.oplus.sdp.download.repository.FileDownloadRepository createFileDownloadRepository(
          ) {
        // Pairs a DeviceApi-backed download source with DownloadInfoDao.
        return new com.oplus.sdp.download.repository.FileDownloadRepository(createFileDownloadDataSource(), appComponent.provideDatabaseDao2());
      }

      private DocsDownload createDocsDownload() {
        // Fresh on each call, so every InternalDocsDownloadService passed to inject gets its own
        // DocsDownload and repository chain.
        return new DocsDownload(createDocsDownloadRepository());
      }

      private MultiPartFileUploadDataSource createMultiPartFileUploadDataSource() {
        return new MultiPartFileUploadDataSource(appComponent.apiServiceProvider.get());
      }

      private MultiPartFileUploadRepository createMultiPartFileUploadRepository() {
        // Multipart uploads read both SyncInfoDao and MultiPartUrlDao alongside a DeviceApi
        // source.
        return new MultiPartFileUploadRepository(createMultiPartFileUploadDataSource(), appComponent.provideDao3(), appComponent.provideDao4());
      }

      private DocsUpload createDocsUpload() {
        // fileUploadProvider is scoped, so this DocsUpload shares the component's FileUpload,
        // while its DocsUploadRepository is new.
        return new DocsUpload(fileUploadProvider.get(), createDocsUploadRepository());
      }

      private DocsServiceDataSource createDocsServiceDataSource() {
        // Called by both docs repositories; each call returns a new source on the same DeviceApi.
        return new DocsServiceDataSource(appComponent.apiServiceProvider.get());
      }

      private FileUploadDataSource createFileUploadDataSource() {
        return new FileUploadDataSource(appComponent.apiServiceProvider.get());
      }

      private FileUploadRepository createFileUploadRepository() {
        // Combines a DeviceApi-backed source with UploadInfoDao; ServiceProviderFactory case 0
        // passes the result into FileUpload.
        return new FileUploadRepository(createFileUploadDataSource(), appComponent.provideDao5());
      }

      private DocsUploadRepository createDocsUploadRepository() {
        // Uses only DocsInfoDao and the DeviceApi service source, unlike the download repository,
        // which also reads SyncInfoDao and KingDocsApi.
        return new DocsUploadRepository(appComponent.provideDatabaseDao(), createDocsServiceDataSource());
      }

      private DocsUploadPreInitializer createDocsUploadPreInitializer(
          ) {
        // Both repositories are built fresh here, so they are not shared with the DocsUpload of
        // the same component.
        return new DocsUploadPreInitializer(createMultiPartFileUploadRepository(), createDocsUploadRepository());
      }

      private FileDownloadDataSource createFileDownloadDataSource() {
        return new FileDownloadDataSource(appComponent.apiServiceProvider.get());
      }

      @SuppressWarnings("unchecked")
      private void initialize(final Service serviceParam) {
        // Ids 0 and 1 select the FileUpload and FileDownload cases in ServiceProviderFactory.get.
        this.fileUploadProvider = DoubleCheck.provider(new ServiceProviderFactory<>(appComponent, serviceComponent, 0));
        this.fileDownloadProvider = DoubleCheck.provider(new ServiceProviderFactory<>(appComponent, serviceComponent, 1));
      }

      private InternalDocsDownloadService injectInternalDocsDownloadService(
          InternalDocsDownloadService instance) {
        // Passes the service and a newly built DocsDownload to DocsDownloadRegistrar, then returns
        // the same instance; the other inject methods follow this pattern with their own helper.
        DocsDownloadRegistrar.addDownload(instance, createDocsDownload());
        return instance;
      }

      private FileDownloadService injectFileDownloadService(FileDownloadService instance) {
        // Unlike the docs paths, it hands over the scoped FileDownload, so repeated injections
        // within one component share it.
        FileDownloadServiceHelper.submitDownload(instance, fileDownloadProvider.get());
        return instance;
      }

      private InternalDocsUploadService injectInternalDocsUploadService(
          InternalDocsUploadService instance) {
        DocsUploadHelper.submitUpload(instance, createDocsUpload());
        return instance;
      }

      private DocsUploadService injectDocsUploadService(DocsUploadService instance) {
        DocsUploadPreInitHelper.registerPreInitializer(instance, createDocsUploadPreInitializer());
        return instance;
      }

      private ConnectService injectConnectService(ConnectService instance) {
        // Passes the singleton DeviceApi directly, with no repository in between.
        ConnectServiceHelper.dispatchTransfer(instance, appComponent.apiServiceProvider.get());
        return instance;
      }

      private FileUploadService injectFileUploadService(FileUploadService instance) {
        com.oplus.sdp.upload.UploadServiceHelper.enqueueUpload(instance, fileUploadProvider.get());
        return instance;
      }

      /**
       * The attachService overloads are chosen at compile time by the argument's static type, so
       * InternalDocsUploadService, ConnectService and DocsUploadService each reach their own
       * inject method.
       */
      @Override
      public void attachService(InternalDocsUploadService internalDocsUploadService) {
        injectInternalDocsUploadService(internalDocsUploadService);
      }

      @Override
      public void bindUploadService(FileUploadService fileUploadService) {
        injectFileUploadService(fileUploadService);
      }

      @Override
      public void inject(InternalDocsDownloadService internalDocsDownloadService) {
        injectInternalDocsDownloadService(internalDocsDownloadService);
      }

      @Override
      public void attachService(ConnectService connectService) {
        injectConnectService(connectService);
      }

      @Override
      public void attachService(DocsUploadService docsUploadService) {
        injectDocsUploadService(docsUploadService);
      }

      @Override
      public void attachFileDownloadService(FileDownloadService fileDownloadService) {
        injectFileDownloadService(fileDownloadService);
      }

      /**
       * Resolves ids 0 and 1 by building a new object on each get(); the DoubleCheck wrappers from
       * initialize make them one per component.
       */
      private static final class ServiceProviderFactory<T> implements Provider<T> {
        private final AppComponentImpl appComponent;

        private final ServiceComponentImpl serviceComponent;

        private final int id;

        ServiceProviderFactory(AppComponentImpl appComponentParam,
            ServiceComponentImpl serviceComponentParam, int idParam) {
          this.appComponent = appComponentParam;
          this.serviceComponent = serviceComponentParam;
          this.id = idParam;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
          switch (id) {
            case 0: // com.oplus.owork.service.upload.FileUpload 
            // Builds two fresh repositories, one for single uploads on UploadInfoDao and one for
            // multipart uploads.
            return (T) new FileUpload(serviceComponent.createFileUploadRepository(), serviceComponent.createMultiPartFileUploadRepository());

            case 1: // com.oplus.owork.service.download.FileDownload 
            return (T) new FileDownload(serviceComponent.createFileDownloadRepository());

            // Only ids 0 and 1 are assigned in initialize, so reaching this means an id has no
            // matching case.
            default: throw new AssertionError(id);
          }
        }
      }
    }

    /**
     * Collects the input for a retained component; every retained component it builds hangs off
     * the same root.
     */
    private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
      private final AppComponentImpl appComponent;

      private SavedStateHandleHolder savedStateHandleHolder;

      private ActivityRetainedComponentBuilder(AppComponentImpl appComponentParam) {
        this.appComponent = appComponentParam;
      }

      @Override
      public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
        this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
        return this;
      }

      /**
       * savedStateHandleHolder(...) must be called before build(); the retained graph uses no other input.
       */
      @Override
      public BaseActivityRetainedComponent build() {
        Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
        return new ActivityRetainedComponentImpl(appComponent);
      }
    }

    /**
     * Graph that outlives a single Activity instance. Activity components built from it share its
     * ActivityRetainedLifecycle.
     */
    private static final class ActivityRetainedComponentImpl extends BaseActivityRetainedComponent {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedComponentImpl activityRetainedComponent = this;

      private Provider<ActivityRetainedLifecycle> retainedComponentManagerProvider;

      private ActivityRetainedComponentImpl(AppComponentImpl appComponentParam) {
        this.appComponent = appComponentParam;


        initialize();

      }

      @SuppressWarnings("unchecked")
      private void initialize() {
        // Held in a DoubleCheck provider scoped to this retained component, not to the application.
        this.retainedComponentManagerProvider = DoubleCheck.provider(new RetainedProviderFactory<>(appComponent, activityRetainedComponent, 0));
      }

      @Override
      public ActivityComponentBuilder activityComponentBuilder() {
        // A new builder on each call; its activity(...) input is required before build().
        return new ActivityComponentBuilder(appComponent, activityRetainedComponent);
      }

      @Override
      public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // The first call runs RetainedProviderFactory case 0, and later calls return that cached
        // lifecycle.
        return retainedComponentManagerProvider.get();
      }

      private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private Activity activity;

        private ActivityComponentBuilder(AppComponentImpl appComponentParam,
            ActivityRetainedComponentImpl activityRetainedComponentParam) {
          this.appComponent = appComponentParam;
          this.activityRetainedComponent = activityRetainedComponentParam;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
          this.activity = Preconditions.checkNotNull(activity);
          return this;
        }

        @Override
        public BaseActivityComponent build() {
          // Throws IllegalStateException if activity(...) was not called.
          Preconditions.checkBuilderRequirement(activity, Activity.class);
          return new ActivityComponentImpl(appComponent, activityRetainedComponent, activity);
        }
      }

      /**
       * Activity-level graph; it holds its parents so the fragment and view model builders it
       * creates can reach the root and retained components.
       */
      private static final class ActivityComponentImpl extends BaseActivityComponent {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private final ActivityComponentImpl activityComponent = this;

        private ActivityComponentImpl(AppComponentImpl appComponentParam,
            ActivityRetainedComponentImpl activityRetainedComponentParam,
            Activity activityParam) {
          this.appComponent = appComponentParam;
          this.activityRetainedComponent = activityRetainedComponentParam;


        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
          // Fragment builders carry all three ancestors, so fragment components need no further
          // lookup.
          return new FragmentComponentBuilder(appComponent, activityRetainedComponent, activityComponent);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
          // Pairs the view model key set with a new ViewModelComponentBuilder on the retained
          // component, so view model components have the retained component as parent rather than
          // the activity one.
          return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelNames(), new ViewModelComponentBuilder(appComponent, activityRetainedComponent));
        }

        @Override
        public void injectMainActivity(MainActivity mainActivity) {

        }

        public Map<Class<?>, Boolean> viewModelNames() {
          // LazyClassKeyMap keys this map by class name string; the name returned by
          // MainViewModelLookup must equal the view model's class name for a lookup to hit.
          return LazyClassKeyMap.of(Collections.<String, Boolean>singletonMap(MainViewModelLookup.lookupViewModelClassName(), true));
        }

        private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
          private final AppComponentImpl appComponent;

          private final ActivityRetainedComponentImpl activityRetainedComponent;

          private final ActivityComponentImpl activityComponent;

          private Fragment fragment;

          private FragmentComponentBuilder(AppComponentImpl appComponentParam,
              ActivityRetainedComponentImpl activityRetainedComponentParam,
              ActivityComponentImpl activityComponentParam) {
            this.appComponent = appComponentParam;
            this.activityRetainedComponent = activityRetainedComponentParam;
            this.activityComponent = activityComponentParam;
          }

          @Override
          public FragmentComponentBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
          }

          @Override
          public BaseFragmentComponent build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(appComponent, activityRetainedComponent, activityComponent, fragment);
          }
        }

        /**
         * Fragment-level graph; it reuses the activity's view model factory rather than building
         * its own.
         */
        private static final class FragmentComponentImpl extends BaseFragmentComponent {
          private final AppComponentImpl appComponent;

          private final ActivityRetainedComponentImpl activityRetainedComponent;

          private final ActivityComponentImpl activityComponent;

          private final FragmentComponentImpl fragmentComponent = this;

          private FragmentComponentImpl(AppComponentImpl appComponentParam,
              ActivityRetainedComponentImpl activityRetainedComponentParam,
              ActivityComponentImpl activityComponentParam, Fragment fragmentParam) {
            this.appComponent = appComponentParam;
            this.activityRetainedComponent = activityRetainedComponentParam;
            this.activityComponent = activityComponentParam;


          }

          @Override
          public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each call builds a new InternalFactoryFactory through the activity component, so
            // fragment and activity see the same view model key set.
            return activityComponent.getHiltInternalFactoryFactory();
          }

          @Override
          public void injectMainFragment(MainFragment mainFragment) {

          }
        }
      }

      /**
       * Both fields must be set before build(): owner holds the SavedStateHandle and
       * savedStateHolder holds the ViewModelLifecycle.
       */
      private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private SavedStateHandle owner;

        private ViewModelLifecycle savedStateHolder;

        private ViewModelComponentBuilder(AppComponentImpl appComponentParam,
            ActivityRetainedComponentImpl activityRetainedComponentParam) {
          this.appComponent = appComponentParam;
          this.activityRetainedComponent = activityRetainedComponentParam;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle owner) {
          this.owner = Preconditions.checkNotNull(owner);
          return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle savedStateHolder) {
          this.savedStateHolder = Preconditions.checkNotNull(savedStateHolder);
          return this;
        }

        @Override
        public BaseViewModelComponent build() {
          // The checks run in this order, so when both inputs are missing the SavedStateHandle
          // error is thrown.
          Preconditions.checkBuilderRequirement(owner, SavedStateHandle.class);
          Preconditions.checkBuilderRequirement(savedStateHolder, ViewModelLifecycle.class);
          return new ViewModelComponentImpl(appComponent, activityRetainedComponent, owner, savedStateHolder);
        }
      }

      /**
       * Per view model graph; it provides MainViewModel only.
       */
      private static final class ViewModelComponentImpl extends BaseViewModelComponent {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private final ViewModelComponentImpl viewModelComponent = this;

        private Provider<MainViewModel> mainViewModelProvider;

        private ViewModelComponentImpl(AppComponentImpl appComponentParam,
            ActivityRetainedComponentImpl activityRetainedComponentParam, SavedStateHandle ownerParam,
            ViewModelLifecycle savedStateHolderParam) {
          this.appComponent = appComponentParam;
          this.activityRetainedComponent = activityRetainedComponentParam;


          initialize(ownerParam, savedStateHolderParam);

        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle ownerParam,
            final ViewModelLifecycle savedStateHolderParam) {
          // Not wrapped in DoubleCheck. Each get() makes a new MainViewModel with a new
          // DeviceInfoRepository.
          this.mainViewModelProvider = new ViewModelProviderFactory<>(appComponent, activityRetainedComponent, viewModelComponent, 0);
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap(
            ) {
          // The key is a literal class name, and Hilt's factory finds this provider only if that
          // name matches the requested view model class. The raw Provider cast lets
          // Provider<MainViewModel> stand in for Provider<ViewModel>.
          return LazyClassKeyMap.of(Collections.<String, Provider<ViewModel>>singletonMap("com.oplus.owork.ui.main.MainViewModel", (Provider) mainViewModelProvider));
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
          // No assisted factories are registered, so Hilt finds nothing in this map.
          return Collections.<Class<?>, Object>emptyMap();
        }

        private static final class ViewModelProviderFactory<T> implements Provider<T> {
          private final AppComponentImpl appComponent;

          private final ActivityRetainedComponentImpl activityRetainedComponent;

          private final ViewModelComponentImpl viewModelComponent;

          private final int id;

          ViewModelProviderFactory(AppComponentImpl appComponentParam,
              ActivityRetainedComponentImpl activityRetainedComponentParam,
              ViewModelComponentImpl viewModelComponentParam, int idParam) {
            this.appComponent = appComponentParam;
            this.activityRetainedComponent = activityRetainedComponentParam;
            this.viewModelComponent = viewModelComponentParam;
            this.id = idParam;
          }

          @SuppressWarnings("unchecked")
          @Override
          public T get() {
            switch (id) {
              case 0: // com.oplus.owork.ui.main.MainViewModel 
              // Builds a fresh DeviceInfoRepository for each view model; only the DeviceApi
              // beneath it is shared.
              return (T) new MainViewModel(appComponent.createDeviceInfoRepository());

              default: throw new AssertionError(id);
            }
          }
        }
      }

      private static final class RetainedProviderFactory<T> implements Provider<T> {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private final int id;

        RetainedProviderFactory(AppComponentImpl appComponentParam,
            ActivityRetainedComponentImpl activityRetainedComponentParam, int idParam) {
          this.appComponent = appComponentParam;
          this.activityRetainedComponent = activityRetainedComponentParam;
          this.id = idParam;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
          switch (id) {
            case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
            // Id 0 is the only case; the Hilt module factory supplies the lifecycle object, which
            // DoubleCheck then caches per retained component.
            return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

            default: throw new AssertionError(id);
          }
        }
      }
    }

    /**
     * Root-level factory: cases 0 to 6 each build one value, taking a sibling provider or the
     * application Context as input, and initialize wraps every instance in DoubleCheck.
     */
    private static final class ProviderFactory<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final int id;

      ProviderFactory(AppComponentImpl appComponentParam, int idParam) {
        this.appComponent = appComponentParam;
        this.id = idParam;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.oplus.sdp.network.DeviceApi 
          return (T) FileTransferServiceProvider.createFileTransferService(appComponent.networkHelper, appComponent.retrofitProvider.get());

          case 1: // retrofit2.Retrofit 
          return (T) RxRetrofitProvider.createRxRetrofit(appComponent.networkHelper, appComponent.okHttpClientProvider.get());

          case 2: // okhttp3.OkHttpClient 
          // The Context comes from ApplicationContextModule; when BaseApplication builds the root,
          // that is the application itself.
          return (T) LoggingOkHttpClientProvider.createOkHttpClientLog(appComponent.networkHelper, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          case 3: // com.oplus.owork.core.database.AppDatabase 
          // The database needs only the Context, so it stands apart from both network chains.
          return (T) DatabaseFactory.create(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          case 4: // com.oplus.sdp.network.KingDocsApi 
          return (T) FileDownloadServiceProvider.createFileDownloadService(appComponent.networkHelper, appComponent.retrofitProvider2.get());

          case 5: // retrofit2.Retrofit 
          return (T) RetrofitProvider.createDocsRetrofit(appComponent.networkHelper, appComponent.okHttpClientProvider2.get());

          case 6: // okhttp3.OkHttpClient 
          // Mirrors case 2 but through createDocsOkHttpClient, giving the KingDocsApi chain its
          // own client.
          return (T) OkHttpClientProvider.createDocsOkHttpClient(appComponent.networkHelper, ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          // initialize assigns only ids 0 to 6, so this case is reached only if an id and the
          // cases fall out of step.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
