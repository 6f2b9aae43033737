package ru.qualevo.cloudbackupsettings;

public final class R
{
	private R()
	{
	}

	public static final class drawable
	{
		public static int ic_stat_ic_notif = 0x7f08021c;

		private drawable()
		{
		}
	}

	public static final class string
	{
		public static int app_name = 0x7f120027;

		private string()
		{
		}
	}

	public static final class xml
	{
		public static int data_extraction_rules = 0x7f150003;

		private xml()
		{
		}
	}
}
