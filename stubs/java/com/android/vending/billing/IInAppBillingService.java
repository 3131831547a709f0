// Stands in for the store's in-app billing service interface (AIDL).
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store cannot be had, so a bound billing service answers unpaid: billing is unavailable, so
 * nothing can be bought. A test that needs other answers binds its own Stub.
 */
public interface IInAppBillingService extends IInterface
{
	/**
	 * The store's response code: 0 for supported, 3 for billing unavailable.
	 */
	public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The binder's own service when it is a Stub in this process, else the unpaid store.
		 */
		public static IInAppBillingService asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService)
				return (IInAppBillingService)local;
			return new Unpaid(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}

	static class Unpaid implements IInAppBillingService
	{
		private final IBinder remote;

		Unpaid(IBinder remote)
		{
			this.remote = remote;
		}

		@Override
		public IBinder asBinder()
		{
			return remote;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			return 3;
		}
	}
}
