/*
 * Drives the customer book screens in Robolectric: the list in ClientActivity, the preview, the
 * add/edit/delete editor, the option picker, search, and export to contacts. Activities started
 * for a result are not run by Robolectric, so each test builds the started activity from the
 * recorded intent and hands its result back to the caller with returnResult. Background loads
 * finish on the main looper, so waits poll with idle(). Every test resets DBManager's static
 * instance first, so the tests share no database.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CustomerBookTest {

	@Before
	public void freshDatabase() throws Exception {
		// DBManager keeps the helper of the first context it saw; each test has a new one.
		Field f = DBManager.class.getDeclaredField("dbManager");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void addTwoCustomersThroughTheFormAndRefuseTheSamePhone() throws Exception {
		final ClientActivity client = Robolectric.buildActivity(ClientActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An empty book is expected to show the no-message page once its load finishes.
				return client.findViewById(R.id.no_message_page).getVisibility() == View.VISIBLE;
			}
		});

		client.findViewById(R.id.tv_add).performClick();
		// Robolectric only records the start, so the editor is built from this recorded request.
		// Its result is delivered later against the same request.
		IntentForResult add = shadowOf(client).getNextStartedActivityForResult();
		CustomerAddUpdateDeleteActivity editor = editor(add);
		fill(editor, "张三", "13800000001");
		// sex through the picker
		editor.findViewById(R.id.rl_sex).performClick();
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		CustomerDetailSelectActivity picker = Robolectric.buildActivity(CustomerDetailSelectActivity.class, pick.intent).setup().get();
		ListView options = (ListView) picker.findViewById(R.id.lv_temp);
		// Position 1 is the second option. Its label is expected to be "女", and it is stored as
		// sex 2, as checked below.
		options.performItemClick(null, 1, 1);
		returnResult(editor, pick, picker);
		assertEquals("女", ((TextView) editor.findViewById(R.id.tv_sex_type)).getText().toString());
		save(editor);
		returnResult(client, add, editor);

		// the second one through the title's popup
		client.findViewById(R.id.title_right_new).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.add_customer_layout).performClick();
		// Choosing the popup's add entry is expected to dismiss the popup as well as open the
		// editor.
		assertFalse(pop.isShowing());
		add = shadowOf(client).getNextStartedActivityForResult();
		editor = editor(add);
		fill(editor, "李四", "13800000002");
		save(editor);
		returnResult(client, add, editor);
		waitForNames(client, "张三", "李四");
		// Ties the "女" chosen in the picker to the stored value 2.
		assertEquals(2, DBManager.getInstance(client).getByPhone("13800000001").getSex());

		client.findViewById(R.id.tv_add).performClick();
		editor = editor(shadowOf(client).getNextStartedActivityForResult());
		fill(editor, "王五", "13800000001");
		editor.findViewById(R.id.title_right).performClick();
		// The duplicate phone is refused with a toast, and the editor stays open because it is not
		// finishing.
		assertEquals("不能添加相同的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void editOneAndDeleteTheOtherThroughPreviewAndEditor() throws Exception {
		seed("赵六", "13900000001");
		seed("钱七", "13900000002");
		ClientActivity client = Robolectric.buildActivity(ClientActivity.class).setup().get();
		waitForNames(client, "赵六", "钱七");

		// The edit path goes list, then preview, then editor. back() later unwinds this chain in
		// reverse.
		CustomerAddUpdateDeleteActivity editor = openEditorFromList(client, "赵六");
		((EditText) editor.findViewById(R.id.tv_name)).setText("赵六六");
		save(editor);
		back(client, editor);
		waitForNames(client, "赵六六", "钱七");

		editor = openEditorFromList(client, "钱七");
		View delete = editor.findViewById(R.id.btn_exit);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog deletes the customer and finishes the editor, which is checked
		// after idle() runs the posted work.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(editor.isFinishing());
		back(client, editor);
		waitForNames(client, "赵六六");
		// The row is still found by phone with isDeleted 1, so a delete only marks the customer
		// and is not expected to remove the row.
		assertEquals(1, DBManager.getInstance(client).getByPhone("13900000002").getIsDeleted());
	}

	@Test
	public void searchFindsByPartOfANameAndShowsNoData() {
		seed("张三丰", "13700000001");
		seed("李四", "13700000002");
		CustomerSearchActivity search = Robolectric.buildActivity(CustomerSearchActivity.class).setup().get();
		EditText input = (EditText) search.findViewById(R.id.edt_test);
		ListView list = (ListView) search.findViewById(R.id.ll_list);
		View noData = search.findViewById(R.id.no_data);

		// Results are checked right after setText with no idle, so the filtering is expected to
		// run synchronously on the text change.
		input.setText("三");
		// "三" is part of "张三丰" but not of "李四", so exactly one name matches.
		assertEquals(Arrays.asList("张三丰"), names(list.getAdapter()));
		assertEquals(View.GONE, noData.getVisibility());

		input.setText("王");
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void exportWritesAContactAndMarksTheCustomer() {
		// Registers Contacts under the real contacts authority so that the export's inserts land
		// in its static rows list.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// rows is static and outlives a single test, so it is cleared before counting.
		Contacts.rows.clear();
		seed("孙八", "13600000001");
		Customer c = DBManager.getInstance(RuntimeEnvironment.getApplication()).getByPhone("13600000001");
		Bundle extras = new Bundle();
		extras.putSerializable("customer", c);
		CustomerPreViewActivity preview = Robolectric.buildActivity(CustomerPreViewActivity.class,
				new android.content.Intent().putExtras(extras)).setup().get();

		preview.findViewById(R.id.ll_export).performClick();

		// Three inserts are expected: a raw contact row first, then a name row and a phone row
		// that point back to it.
		assertEquals(3, Contacts.rows.size());
		// The raw contact is the first insert, and insert returns rows.size() as the id, so its id
		// is 1.
		long rawId = 1;
		assertEquals(rawId, (long) Contacts.rows.get(1).getAsLong(StructuredName.RAW_CONTACT_ID));
		assertEquals(StructuredName.CONTENT_ITEM_TYPE, Contacts.rows.get(1).getAsString(ContactsContract.Data.MIMETYPE));
		assertEquals("孙八", Contacts.rows.get(1).getAsString(StructuredName.DISPLAY_NAME));
		assertEquals(rawId, (long) Contacts.rows.get(2).getAsLong(Phone.RAW_CONTACT_ID));
		assertEquals("13600000001", Contacts.rows.get(2).getAsString(Phone.NUMBER));
		// A local sync status of 1 marks the customer as exported.
		assertEquals(1, DBManager.getInstance(preview).getByPhone("13600000001").getLocalSyncStatus());
	}

	/** Contacts provider standing in for the phone book: keeps each inserted row. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static so that the test can read the provider's rows without holding the provider
		 * instance.
		 */
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The returned id is the new row count, so the first insert gets id 1 and the second
			// gets 2.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Only insert is used by the export, so the other operations return null or 0.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private CustomerAddUpdateDeleteActivity openEditorFromList(ClientActivity client, String name) {
		ListView list = (ListView) client.findViewById(R.id.pull_to_refresh_listview);
		ListAdapter adapter = list.getAdapter();
		// The loop clicks every row whose name matches and does not stop at the first, so names
		// are kept unique in these tests.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Customer && name.equals(((Customer) item).getName())) {
				// performItemClick takes the adapter position, so the list's item click listener
				// receives index i.
				list.performItemClick(null, i, i);
			}
		}
		IntentForResult show = shadowOf(client).getNextStartedActivityForResult();
		CustomerPreViewActivity preview = Robolectric.buildActivity(CustomerPreViewActivity.class, show.intent).setup().get();
		// title_right on the preview is the edit action, which starts the editor for a result.
		preview.findViewById(R.id.title_right).performClick();
		IntentForResult edit = shadowOf(preview).getNextStartedActivityForResult();
		CustomerAddUpdateDeleteActivity editor = editor(edit);
		// Records the show request, the preview and the edit request in that order. back() reads
		// them by index 0, 1 and 2.
		previews.add(new Object[] { show, preview, edit });
		return editor;
	}

	/**
	 * Open preview chains, first in first out. Each back() takes the oldest one.
	 */
	private final List<Object[]> previews = new ArrayList<Object[]>();

	/** The editor's result goes to the preview, which passes it on to the list. */
	private void back(ClientActivity client, CustomerAddUpdateDeleteActivity editor) {
		// back() must follow an openEditorFromList call, or remove(0) has nothing to take.
		Object[] p = previews.remove(0);
		CustomerPreViewActivity preview = (CustomerPreViewActivity) p[1];
		returnResult(preview, (IntentForResult) p[2], editor);
		// The preview is expected to finish once it gets the editor's result, before it passes a
		// result on to the list.
		assertTrue(preview.isFinishing());
		returnResult(client, (IntentForResult) p[0], preview);
	}

	private static CustomerAddUpdateDeleteActivity editor(IntentForResult request) {
		return Robolectric.buildActivity(CustomerAddUpdateDeleteActivity.class, request.intent).setup().get();
	}

	private static void fill(Activity editor, String name, String phone) {
		((EditText) editor.findViewById(R.id.tv_name)).setText(name);
		((EditText) editor.findViewById(R.id.et_cphone)).setText(phone);
	}

	private static void save(Activity editor) {
		editor.findViewById(R.id.title_right).performClick();
		// Saving finishes the editor, so a refused save fails here.
		assertTrue(editor.isFinishing());
	}

	private static void returnResult(Activity caller, IntentForResult request, Activity callee) {
		// Passes the callee's result code and data to the caller as if the system had returned
		// them for the original request, then idles so the caller reacts.
		shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	private static void seed(String name, String phone) {
		Customer c = new Customer();
		c.setName(name);
		c.setPhone(phone);
		c.setSex(1);
		// saveCustomer is expected to return 0 for a new, unique phone.
		assertEquals(0, DBManager.getInstance(RuntimeEnvironment.getApplication()).saveCustomer(c));
	}

	private static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Items that are not Customer are skipped, so only customer names are compared.
			if (item instanceof Customer) {
				names.add(((Customer) item).getName());
			}
		}
		return names;
	}

	private static void waitForNames(final ClientActivity client, final String... expected) throws Exception {
		final ListView list = (ListView) client.findViewById(R.id.pull_to_refresh_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Holds only once the list is visible and shows exactly the expected names in the
				// same order, so a partial or stale list keeps the wait going.
				return list.getVisibility() == View.VISIBLE && list.getAdapter() != null
						&& names(list.getAdapter()).equals(Arrays.asList(expected));
			}
		});
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of 10 ms, about 5 seconds, idling the main looper each time.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		// Checks the condition one last time so a timeout fails with an assertion.
		assertTrue(condition.call());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
