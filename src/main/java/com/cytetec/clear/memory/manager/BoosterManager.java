/*
 * Scans running processes and services in the background, groups them by package and builds a
 * MemoryBoostGroupInfo of apps that can be cleared. Each entry passes system, default-app,
 * configured and critical-uid filters, then its PSS memory is measured. Further processes of the
 * same package add their memory to the existing entry. Apps on the stored ignore list go to
 * ignoreListApp, not the group, and in auto-kill mode selected apps are killed as they are found.
 * Progress and the final group reach observers as DataCenter events; startBoost cancels any
 * running scan first.
 */
package com.cytetec.clear.memory.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.bean.IgnoreAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostGroupInfo;
import com.cytetec.clear.memory.bean.OptimizerInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.process.AndroidAppProcess;
import com.cytetec.clear.memory.process.ProcessManager;
import com.cytetec.clear.memory.process.ProcessUtil;
import com.cytetec.clear.memory.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BoosterManager {

	/**
	 * The current scan; startBoost and stopBoost cancel it, and IsRunningLoad asks TaskManager
	 * whether it is still running.
	 */
	private BoosterTask mBoosterTask;
	private boolean mIsAutoKill = false;
	private Context mContext = null;
	/**
	 * Filled by the background thread during a scan; its content is complete once the finish event
	 * arrives.
	 */
	private ArrayList<MemoryBoostAppInfo> ignoreListApp = new ArrayList<MemoryBoostAppInfo>();

	public BoosterManager(Context context, boolean autoKill) {
		mContext = context;
		mIsAutoKill = autoKill;
	}

	public ArrayList<MemoryBoostAppInfo> getIgnoreAppList() {
		return ignoreListApp;
	}

	public void startBoost() {
		TaskManager.cancelTask(mBoosterTask, true);
		// Each scan collects the ignored apps anew.
		ignoreListApp.clear();
		mBoosterTask = new BoosterTask();
		mBoosterTask.executeOnExecutor(
				TaskManager.getInstance().getNormalThreadPool());
	}

	public boolean IsRunningLoad() {
		return TaskManager.isTaskRunning(mBoosterTask);
	}

	public void stopBoost() {
		TaskManager.cancelTask(mBoosterTask, true);
	}

	class BoosterTask extends
			AsyncTask<String, MemoryBoostGroupInfo, MemoryBoostGroupInfo> {
		@SuppressWarnings({ "unchecked", "ConstantConditions" })
		@Override
		protected MemoryBoostGroupInfo doInBackground(String... params) {
			ActivityManager am = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);

			PackageManager pm = (mContext.getApplicationContext())
					.getPackageManager();

			List<Object> processInfos = new ArrayList<>();
			// API 24 and 25 use the ActivityManager-based helper. API 21 to 23 and 26 upward use
			// ProcessManager.getRunningAppProcesses, and older versions use the platform's own
			// process list.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
				List<AndroidAppProcess> androidAppProcesses = ProcessManager.getRunningAppProcessesForAndroid24(am);
				processInfos.addAll(androidAppProcesses);
			} else {
				if (Build.VERSION.SDK_INT >= 21) {
					List<AndroidAppProcess> androidAppProcesses = ProcessManager.getRunningAppProcesses();
					processInfos.addAll(androidAppProcesses);
				} else {
					processInfos.addAll(am.getRunningAppProcesses());
				}
			}

			Log.d("MemoryShow", "122 processInfos.size = "+processInfos.size() );
			// Services are appended after the processes, so a service whose process was already
			// listed is dropped by the pid check below.
			List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
			processInfos.addAll(services);
			ArrayList<IgnoreAppInfo> ignoreList = IgnoreAppInfo
					.getAll(mContext.getApplicationContext());

			OptimizerInfo optimizerInfo = OptimizerInfo.getInstance();
			optimizerInfo.loadData(mContext.getApplicationContext());

			MemoryBoostGroupInfo ramBoostGroupInfo = new MemoryBoostGroupInfo();
			ramBoostGroupInfo.type = MemoryBoostGroupInfo.TYPE_GROUP_RUNNING_APPS;
			ramBoostGroupInfo.title = mContext
					.getString(R.string.title_list_group_running_apps);

			// 默认的一些应用不清理--》java层过滤

			String processName = "";
			String pkg = "";
			// These default-app names must be non-null: a null would make the equals calls below
			// throw, and the per-entry catch would then skip every entry.
			String defauleHomePkg = PackageUtil.getDefaultHome(pm);
			String defaultInputApp = PackageUtil.getDefaultInputApp(mContext);
			String defaultBrowser = PackageUtil.getDefaultBrowserApp(mContext);
			String defaultSmsPkg = PackageUtil.getDefaultSmsApp(mContext);
			String defaultEmailPkg = PackageUtil.getDefaultEmailApp(mContext);
			String defaultPhonePkg = PackageUtil.getDefaultPhoneApp(mContext);
			String settingPkg = PackageUtil.getSystemSettingPkg(mContext);

			int count = processInfos.size();
			// Holds each pid already handled; HashSet.add returns false for a repeat, and that
			// entry is skipped.
			HashSet<Integer> countedPids = new HashSet<>();
			for (int i = 0; i < count; i++) {
				if(isCancelled())
					break;

				try {
					int pid = 0;
					Object processInfo = processInfos.get(i);

					if(processInfo instanceof AndroidAppProcess){
						AndroidAppProcess androidAppProcess = (AndroidAppProcess) processInfo;
						pid = androidAppProcess.pid;
						processName = androidAppProcess.name;
						pkg = androidAppProcess.getPackageName();
					}else if (processInfo instanceof ActivityManager.RunningAppProcessInfo) {
						ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) processInfo;
						pid = appProcessInfo.pid;
						processName = appProcessInfo.processName;
						// The first package in pkgList stands for the whole process.
						pkg = appProcessInfo.pkgList[0];
					} else if (processInfo instanceof ActivityManager.RunningServiceInfo) {
						ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo) processInfo;
						pid = serviceInfo.pid;
						if (serviceInfo.service != null) {
							processName = serviceInfo.service.getPackageName();
							pkg = serviceInfo.service.getPackageName();
						} else {
							processName = serviceInfo.process;
							pkg = serviceInfo.process;
						}
					}
					// A service in a process already met adds nothing: its memory is counted.
					if (!countedPids.add(pid)) {
						continue;
					}

					// Substring matches on the process name: any name containing "system" or
					// "com.android" is left out, as is the package "android" itself.
					if (processName.contains("system")
							|| processName.contains("com.android")
							|| pkg.equals("android")
							|| isFilterApps1(optimizerInfo, pkg) // 默认不清理的名单
							|| defauleHomePkg.equals(pkg)// 默认桌面
							|| defaultInputApp.equals(pkg) // 默认输入法
							|| defaultBrowser.equals(pkg)// 默认浏览器
							|| defaultSmsPkg.equals(pkg)// 默认短信
							|| defaultEmailPkg.equals(pkg)// 默认邮件
							|| defaultPhonePkg.equals(pkg) // 默认电话
							|| settingPkg.equals(pkg)// 系统设置
						) {
						continue;
					}

					MemoryBoostAppInfo appInfo = new MemoryBoostAppInfo();
					PackageInfo packageInfo = null;
					try {
						packageInfo = pm.getPackageInfo(pkg, 0);
						// A package whose shared uid is in mCriticalUidList gets no entry. If
						// getPackageInfo throws, packageInfo stays null and only a package already
						// listed can still gain memory below.
						if (!TextUtils.isEmpty(packageInfo.sharedUserId)
								&& optimizerInfo.mCriticalUidList
										.contains(packageInfo.sharedUserId)) {
							continue;
						}

					} catch (Exception e) {
						e.printStackTrace();
						packageInfo = null;
					}

					// Looks in both lists so later processes of one package add to a single entry.
					// Pids 100 and 101 of one app give one entry whose ramSize is the sum of both
					// PSS values.
					MemoryBoostAppInfo tempAppInfo = isExistAppInfo(
							ramBoostGroupInfo.mList, pkg);
					// An ignored app met again (another process) is found in the ignored list.
					if (tempAppInfo == null) {
						tempAppInfo = isExistAppInfo(ignoreListApp, pkg);
					}
					if (tempAppInfo == null)// 没存在
					{
						if (packageInfo != null) {
							appInfo.pkg = packageInfo.packageName;
							appInfo.icon = packageInfo.applicationInfo
									.loadIcon(pm);
							appInfo.title = packageInfo.applicationInfo
									.loadLabel(pm).toString();
							appInfo.ramSize = getUsageMemory(am, pid);

							appInfo.type = MemoryBoostAppInfo.TYPE_RUNNING_APP;

							appInfo.selected = isCheckApp(optimizerInfo,
									appInfo.pkg);

							appInfo.pid = pid;
							// An app whose memory read gives 0, as a failed read does, is put in
							// neither list.
							if (appInfo.ramSize > 0) {
								appInfo.runningTime = ProcessUtil
										.getUsageTime(appInfo.pid);
								Log.d("runningTime", "runningTime = "
										+ appInfo.runningTime);
								// 是否是免疫应用
								if (isIgnore(ignoreList, pkg)) {
									ignoreListApp.add(appInfo);
								} else {
									ramBoostGroupInfo.mList.add(appInfo);

									// Auto-kill runs inline during the scan, only for apps
									// selected by default; a failed kill only prints the stack
									// trace.
									if (mIsAutoKill && appInfo.selected) {
										try {
											am.killBackgroundProcesses(appInfo.pkg);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									if (appInfo.selected) {
										ramBoostGroupInfo.mSelectedCount++;
									}

								}

							}

						} else {
							Log.d("test", "processName:" + processName);
						}

					} else {
						// 已存在的应用累加该进程的内存
						tempAppInfo.ramSize += getUsageMemory(am,pid);
					}

					int progress = (int) (i / count * 1.0f * 100.0f);

					// Sends the same group object each time, so observers see the list as it
					// grows.
					publishProgress(ramBoostGroupInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return ramBoostGroupInfo;
		}

		@Override
		protected void onProgressUpdate(MemoryBoostGroupInfo... values) {
			super.onProgressUpdate(values);
			// Runs on the main thread and forwards the group as an update event with arg 0.
			DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_MEMORY_LOAD_UPDATE, 0,
					values[0]);

		}

		@Override
		protected void onPostExecute(MemoryBoostGroupInfo result) {
			super.onPostExecute(result);
			// AsyncTask calls onCancelled instead of this after a cancel, so a stopped scan sends
			// no finish event.
			DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_MEMORY_LOAD_FINISH, 0,
					result);
		}
	}

	// 测应用的运行内存,一个进程
	private long getUsageMemory(ActivityManager am, int pid) {
		// getTotalPss reports kilobytes, and multiplying by 1024 gives bytes: 20480 kB becomes
		// 20,971,520 bytes. Any exception leaves 0.
		long ramsize = 0;
		try {

			int[] pids = new int[1];
			pids[0] = pid;
			Debug.MemoryInfo[] memInfos = am
					.getProcessMemoryInfo(pids);
			int totalPss = memInfos[0].getTotalPss();
			ramsize = totalPss * 1024;// 转化成为字节B

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ramsize;
	}

	/**
	 * Linear scan that returns the first entry whose pkg equals pkg, or null; every entry's pkg
	 * must be non-null.
	 */
	private MemoryBoostAppInfo isExistAppInfo(
			ArrayList<MemoryBoostAppInfo> appInfos, String pkg) {
		MemoryBoostAppInfo tempAppInfo = null;

		for (MemoryBoostAppInfo appInfo : appInfos) {
			if (appInfo.pkg.equals(pkg)) {
				tempAppInfo = appInfo;
				break;
			}
		}
		return tempAppInfo;
	}

	/****************************** 以下区域开始为配置区域，相关规则写在这里 *******************/
	/**
	 * 是否为默认选中的app
	 */
	public static boolean isCheckApp(OptimizerInfo optimizerInfo, String pkg) {
		// An app is selected by default unless its package is on mNoClear1List.
		return !optimizerInfo.mNoClear1List.contains(pkg);
	}

	/**
	 * 是否在默认不清理的app, 默认不清理的app
	 * */
	public static boolean isFilterApps1(OptimizerInfo optimizerInfo, String pkg) {
		// An empty or null package counts as filtered, so such processes are never listed.
		if (TextUtils.isEmpty(pkg)) {
			return true;
		}

		if ("com.android.qidian.calendar".equals(pkg)
				|| "com.android.xiangshu.calendar".equals(pkg)) {
			return true;
		}

		if (optimizerInfo.mGroupList.contains(pkg)) {
			return true;
		}

		if (optimizerInfo.mMusicPkgList.contains(pkg)) {
			return true;
		}

		return false;
	}

	/**
	 * 是否为忽略应用
	 * */
	public static boolean isIgnore(ArrayList<IgnoreAppInfo> ignoreList,
			String pkg) {

		// A null ignore list means nothing is ignored; pkg must be non-null because equals is
		// called on it.
		if (ignoreList != null) {

			for (IgnoreAppInfo appInfo : ignoreList) {
				if (pkg.equals(appInfo.pkg)) {
					return true;
				}

			}

		}
		return false;

	}

}
