package ru.qualevo.commonresources;

public final class R
{
	private R()
	{
	}

	public static final class drawable
	{
		public static int notif_icon = 0x7f0802cb;

		private drawable()
		{
		}
	}

	public static final class string
	{
		public static int app_name = 0x7f120027;
		public static int pgs_app_id = 0x7f120245;

		private string()
		{
		}
	}
}
