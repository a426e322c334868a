// Library internals R8 merged into DeferredInitTask; kept out of the build, the library's own copy serves.
import androidx.profileinstaller.ProfileInstallerInitializer;
import cn.jiguang.commons.a.ec;
    /** Schedules profile installation after a short random delay. */
    public DeferredInitTask(ProfileInstallerInitializer initializer, Context context) {
        // Kind 2 starts a chain: it posts a kind 3 task, and kind 3 runs a kind 4 task on a
        // background thread.
        this.kind = 2;
        this.context = context;
    }

            case 2: {
                Handler mainHandler = L0.h_2.a(Looper.getMainLooper());
                Random random = new Random();
                // maxDelay is always 1000, so the task is posted to run between 5000 and 5999 ms
                // after this point.
                long maxDelay = Math.max(1000, 1);
                DeferredInitTask task = new DeferredInitTask(context, 3);
                long nextInt = random.nextInt((int) maxDelay);
                mainHandler.postDelayed(task, 5000 + nextInt);
                break;
            }
            case 3: {
                // Zero core threads and a 0 ms keep-alive mean the single worker thread is started
                // for this task and ends as soon as the queue is empty.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                DeferredInitTask task = new DeferredInitTask(context, 4);
                executor.execute(task);
                break;
            }
            case 4:
                L0.e_2.s(context, new L0.c_2(), L0.e_2.a, false);
                break;
            case 5:
                ec.b(context);
                break;
            default:
                // Sync the stored app locales to the system once the locale holder service is enabled.
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager pm = context.getPackageManager();
                    // Any setting other than 1 (COMPONENT_ENABLED_STATE_ENABLED), including the
                    // default 0, counts as disabled, so this block runs on each pass until the
                    // component has been enabled.
                    boolean disabled = pm.getComponentEnabledSetting(componentName) != 1;
                    if (disabled) {
                        n0.h_2 appLocales;
                        found: {
                            // In this branch the locales come from the first live delegate in
                            // k.n_2.j_3 that still has a context; cleared references and delegates
                            // without a context are skipped.
                            if (n0.b_2.a()) {
                                Iterator iterator = k.n_2.j_3.iterator();
                                while (true) {
                                    S.g_2 delegateIterator = (S.g_2) iterator;
                                    Object systemService;
                                    if (delegateIterator.hasNext()) {
                                        k.n_2 delegate = (k.n_2) ((WeakReference) delegateIterator.next()).get();
                                        if (delegate == null) {
                                            continue;
                                        }
                                        Context delegateContext = ((k.y_2) delegate).q;
                                        if (delegateContext == null) {
                                            continue;
                                        }
                                        systemService = delegateContext.getSystemService("locale");
                                    } else {
                                        systemService = null;
                                    }
                                    if (systemService != null) {
                                        LocaleList currentLocales = k.m_2.a(systemService);
                                        appLocales = new n0.h_2(new n0.i_2(currentLocales));
                                        break found;
                                    }
                                    // The loop stops at the first delegate with a context even
                                    // when that delegate's locale service is null, falling back to
                                    // n0.h_2.b instead of trying later delegates.
                                    break;
                                }
                                appLocales = n0.h_2.b;
                            } else {
                                // Otherwise the stored k.n_2.f value is used, or n0.h_2.b when
                                // nothing is stored.
                                appLocales = k.n_2.f;
                                if (appLocales == null) {
                                    appLocales = n0.h_2.b;
                                }
                            }
                        }
                        // The stored language is pushed to the system only when the app locale
                        // list is empty, so locales that are already set are not overwritten.
                        if (appLocales.a.a.isEmpty()) {
                            String language = z3.k_2.e0(context);
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                LocaleList localeList = k.l.a(language);
                                k.m_2.b(systemService, localeList);
                            }
                        }
                        PackageManager pm2 = context.getPackageManager();
                        // Enables the component with flag 1, PackageManager.DONT_KILL_APP; the
                        // enabled state is what makes the check above skip this block on later
                        // runs.
                        pm2.setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                /**
                 * Set on every run, on any SDK level, whether or not the sync happened.
                 */
                k.n_2.i = true;
                break;
