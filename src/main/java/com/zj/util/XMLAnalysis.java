/*
 * Turns XML strings into model records, or into lists of maps, using dom4j. Each public method
 * gets a new reader from createReader and parses the whole string into a document. It then walks
 * the direct children of the root that have one tag (Table in most methods, TaskItem, Site or
 * Option in the others) and copies the text of named child elements into a new record or map. The
 * methods are static and share no state, so they can be called in any order. Exceptions thrown
 * while reading or mapping are caught inside each method rather than passed to the caller.
 */
package com.zj.util;

import android.util.Log;

import cn.com.do1.zjoa.data.DocListResponse;

import com.zj.enm.ImportanceDegreeEnum;
import com.zj.enm.UrgencyDegreeEnum;
import com.zj.model.BMRecord;
import com.zj.model.BMSigner;
import com.zj.model.BWRecord;
import com.zj.model.BWSuggestion;
import com.zj.model.DPSRecord;
import com.zj.model.DQSRecord;
import com.zj.model.FWRecord;
import com.zj.model.FWTrace;
import com.zj.model.GDocument;
import com.zj.model.LWRecord;
import com.zj.model.SiteStaffRecord;
import com.zj.model.WFRecord;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLAnalysis {
	// Reader that resolves every external entity to empty content
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}

	/**
	 * Maps each TaskItem child of the root into a DocListResponse.TaskItem by copying ten child
	 * texts. A missing child leaves that field null. Unlike the other methods, it matches TaskItem
	 * rather than Table, and the child names are camelCase, matched case-sensitively.
	 */
	public static List<DocListResponse.TaskItem> getDocList(String sourceXML) {
		List<DocListResponse.TaskItem> recordList = new ArrayList<DocListResponse.TaskItem>();
		try {
			SAXReader reader = createReader();
			// A null sourceXML makes the StringReader constructor throw NullPointerException,
			// which the catch below takes, so no item is added.
			StringReader sr = new StringReader(sourceXML);
			// read parses the whole string before the loop starts. Malformed XML therefore fails
			// here, before any record is built, and the list stays empty.
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			// Only direct children of the root named TaskItem are visited, in document order.
			// Nested or differently named elements are skipped.
			Iterator items = root.elementIterator("TaskItem");
			while (items.hasNext()) {
				// elementIterator is raw-typed, so each item is cast back to Element.
				Element foo = (Element) items.next();
				DocListResponse.TaskItem record = new DocListResponse.TaskItem();
				record.setCreateTime(foo.elementText("createTime"));
				record.setCtionName(foo.elementText("ctionName"));
				record.setDocType(foo.elementText("docType"));
				record.setElevel(foo.elementText("elevel"));
				record.setId(foo.elementText("id"));
				record.setProcessTime(foo.elementText("processTime"));
				record.setSender(foo.elementText("sender"));
				record.setSendTime(foo.elementText("sendTime"));
				record.setTitle(foo.elementText("title"));
				record.setConcern(foo.elementText("concern"));
				// String.valueOf turns a missing createTime into the text "null", so each item
				// writes one log line under tag aa even when the field is absent.
				Log.e("aa", String.valueOf(record.getCreateTime()));
				recordList.add(record);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("aa", ex.getMessage());
		}
		return recordList;
	}

	/**
	 * Builds one BWRecord per Table child of the root and copies seven lower-case column texts
	 * into it. The catch is empty, so malformed input and a response with no rows both give an
	 * empty list.
	 */
	public static List<BWRecord> analysisBWRecord(String sourceXML) {
		List<BWRecord> recordList = new ArrayList<BWRecord>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();

			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				BWRecord record = new BWRecord();
				record.setRowNumber(foo.elementText("rownumber"));
				record.setResult(foo.elementText("result"));
				record.setSwfNo(foo.elementText("swf_no"));
				record.setWfNo(foo.elementText("wf_no"));
				record.setDocumentId(foo.elementText("document_id"));
				record.setDocumentCode(foo.elementText("document_code"));
				// The title is read from doc_title, while analysisFWRecord reads document_title
				// into its document title.
				record.setDocumentTitle(foo.elementText("doc_title"));
				recordList.add(record);
			}
		} catch (Exception ex) {
		}
		return recordList;
	}

	/**
	 * Uses the same Table-per-row mapping as analysisBWRecord, for eight columns. The all_page
	 * text is stored as given, with no number parsing, so a page total comes back as a string or
	 * null.
	 */
	public static List<LWRecord> analysisLWRecord(String sourceXML) {
		List<LWRecord> recordList = new ArrayList<LWRecord>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();

			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				LWRecord record = new LWRecord();
				record.setDocTitle(foo.elementText("doc_title"));
				record.setUrgencyDegree(foo.elementText("urgency_degree"));
				record.setActionName(foo.elementText("action_name"));
				record.setStartStaffName(foo.elementText("start_staff_name"));
				record.setBeginTime(foo.elementText("begin_time"));
				record.setDocumentId(foo.elementText("document_id"));
				record.setWfNo(foo.elementText("wf_no"));
				record.setAll_page(foo.elementText("all_page"));
				recordList.add(record);
			}
		} catch (Exception ex) {}
		return recordList;
	}

	/**
	 * Maps twenty Table columns into one FWRecord per row. Both document_title and doc_title are
	 * read, into separate fields, so a row can carry two titles. All values stay strings,
	 * including the counts in reached_num, confimed_num and replied_num.
	 */
	public static List<FWRecord> analysisFWRecord(String sourceXML) {
		List<FWRecord> recordList = new ArrayList<FWRecord>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();

			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				FWRecord record = new FWRecord();
				record.setRowNumber(foo.elementText("rownumber"));
				record.setBizType(foo.elementText("biz_type"));
				record.setBizId(foo.elementText("biz_id"));
				record.setWfNo(foo.elementText("wf_no"));
				record.setDocumentCode(foo.elementText("document_code"));
				record.setDocumentTitle(foo.elementText("document_title"));
				record.setSendState(foo.elementText("send_state"));
				record.setReachedSat(foo.elementText("reached_sat"));
				record.setConfimedSat(foo.elementText("confimed_sat"));
				record.setReachedNum(foo.elementText("reached_num"));
				record.setConfimedNum(foo.elementText("confimed_num"));
				record.setRepliedNum(foo.elementText("replied_num"));
				record.setSendType(foo.elementText("send_type"));
				record.setDocTitle(foo.elementText("doc_title"));
				record.setUrgencyDegree(foo.elementText("urgency_degree"));
				record.setActionName(foo.elementText("action_name"));
				record.setStartStaffName(foo.elementText("start_staff_name"));
				record.setBeginTime(foo.elementText("begin_time"));
				record.setDocumentId(foo.elementText("document_id"));
				record.setAll_page(foo.elementText("all_page"));
				recordList.add(record);
			}
		} catch (Exception ex) {
		}
		return recordList;
	}

	/**
	 * Copies the widest column set of the typed list parsers into one BMRecord per Table. The
	 * urgency and importance codes are kept as raw text; only analysisGVDocument runs them through
	 * the enum description helpers.
	 */
	public static List<BMRecord> analysisBMRecord(String sourceXML) {
		List<BMRecord> recordList = new ArrayList<BMRecord>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();

			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				BMRecord record = new BMRecord();
				record.setRowNumber(foo.elementText("rownumber"));
				record.setTraceNo(foo.elementText("trace_no"));
				record.setFpuNo(foo.elementText("fpu_no"));
				record.setWfNo(foo.elementText("wf_no"));
				record.setActionNo(foo.elementText("action_no"));
				record.setActionName(foo.elementText("action_name"));
				record.setResult(foo.elementText("result"));
				record.setIsSigned(foo.elementText("is_signed"));
				record.setBeginTime(foo.elementText("begin_time"));
				record.setEndTime(foo.elementText("end_time"));
				record.setTableName(foo.elementText("table_name"));
				record.setLeftDay(foo.elementText("left_day"));
				record.setInStaff(foo.elementText("in_staff"));
				record.setInStaffNo(foo.elementText("in_staff_no"));
				record.setSiteMatureTime(foo.elementText("site_mature_time"));
				record.setIssueStaff(foo.elementText("issue_staff"));
				record.setStartStaffName(foo.elementText("start_staff_name"));
				record.setSwfNo(foo.elementText("swf_no"));
				record.setWfNo(foo.elementText("wf_no"));
				record.setWorkFlowState(foo.elementText("work_flow_state"));
				record.setExchangeFlag(foo.elementText("exchange_flag"));
				record.setDocumentId(foo.elementText("document_id"));
				record.setDocumentCode(foo.elementText("document_code"));
				record.setDocumentTitle(foo.elementText("doc_title"));
				record.setDocType(foo.elementText("doc_type"));
				record.setDistributeCharacters(foo.elementText("distribute_characters"));
				record.setCreateDate(foo.elementText("create_date"));
				record.setSourceOrgId(foo.elementText("source_org_id"));
				record.setDocumentType(foo.elementText("document_type"));
				record.setSourceDocDate(foo.elementText("source_doc_date"));
				record.setImportanceDegree(foo.elementText("importance_degree"));
				record.setUrgencyDegree(foo.elementText("urgency_degree"));
				recordList.add(record);
			}
		} catch (Exception ex) {}
		return recordList;
	}

	/**
	 * Reads the same columns as analysisBMRecord, plus site_hastened_num, catalog, receive_date
	 * and all_page, into one DQSRecord per Table row.
	 */
	public static List<DQSRecord> analysisDQSRecord(String sourceXML) {
		List<DQSRecord> recordList = new ArrayList<DQSRecord>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();

			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				DQSRecord record = new DQSRecord();
				record.setRowNumber(foo.elementText("rownumber"));
				record.setTraceNo(foo.elementText("trace_no"));
				record.setFpuNo(foo.elementText("fpu_no"));
				record.setActionNo(foo.elementText("action_no"));
				record.setActionName(foo.elementText("action_name"));
				record.setResult(foo.elementText("result"));
				record.setIsSigned(foo.elementText("is_signed"));
				record.setBeginTime(foo.elementText("begin_time"));
				record.setEndTime(foo.elementText("end_time"));
				record.setTableName(foo.elementText("table_name"));
				record.setLeftDay(foo.elementText("left_day"));
				record.setInStaff(foo.elementText("in_staff"));
				record.setInStaffNo(foo.elementText("in_staff_no"));
				record.setSiteMatureTime(foo.elementText("site_mature_time"));
				record.setIssueStaff(foo.elementText("issue_staff"));
				record.setStartStaffName(foo.elementText("start_staff_name"));
				record.setSiteHastenedNum(foo.elementText("site_hastened_num"));
				record.setSwfNo(foo.elementText("swf_no"));
				record.setWfNo(foo.elementText("wf_no"));
				record.setWorkFlowState(foo.elementText("work_flow_state"));
				record.setExchangeFlag(foo.elementText("exchange_flag"));
				record.setCatalog(foo.elementText("catalog"));
				record.setDocumentId(foo.elementText("document_id"));
				record.setDocumentCode(foo.elementText("document_code"));
				record.setDocumentTitle(foo.elementText("doc_title"));
				record.setDocType(foo.elementText("doc_type"));
				// The call is split over two lines but reads distribute_characters like the other
				// parsers.
				record.setDistributeCharacters(foo
						.elementText("distribute_characters"));
				record.setCreateDate(foo.elementText("create_date"));
				record.setSourceOrgId(foo.elementText("source_org_id"));
				record.setDocumentType(foo.elementText("document_type"));
				record.setSourceDocDate(foo.elementText("source_doc_date"));
				record.setImportanceDegree(foo.elementText("importance_degree"));
				record.setUrgencyDegree(foo.elementText("urgency_degree"));
				record.setReceiveDate(foo.elementText("receive_date"));
				record.setAll_page(foo.elementText("all_page"));
				recordList.add(record);
			}
		} catch (Exception ex) {
			// A failure prints the exception to standard output, and the rows added before it stay
			// in the returned list.
			System.out.println(ex);
		}
		return recordList;
	}

	/**
	 * Reads the same columns as analysisBMRecord, plus site_hastened_num and doc_catalog. The
	 * catalog element is doc_catalog here but catalog in analysisDQSRecord, so a response meant
	 * for one parser leaves that field null in the other.
	 */
	public static List<DPSRecord> analysisDPSRecord(String sourceXML) {
		List<DPSRecord> recordList = new ArrayList<DPSRecord>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();

			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				DPSRecord record = new DPSRecord();
				record.setRowNumber(foo.elementText("rownumber"));
				record.setTraceNo(foo.elementText("trace_no"));
				record.setFpuNo(foo.elementText("fpu_no"));
				record.setActionNo(foo.elementText("action_no"));
				record.setActionName(foo.elementText("action_name"));
				record.setResult(foo.elementText("result"));
				record.setIsSigned(foo.elementText("is_signed"));
				record.setBeginTime(foo.elementText("begin_time"));
				record.setEndTime(foo.elementText("end_time"));
				record.setTableName(foo.elementText("table_name"));
				record.setLeftDay(foo.elementText("left_day"));
				record.setInStaff(foo.elementText("in_staff"));
				record.setInStaffNo(foo.elementText("in_staff_no"));
				record.setSiteMatureTime(foo.elementText("site_mature_time"));
				record.setIssueStaff(foo.elementText("issue_staff"));
				record.setStartStaffName(foo.elementText("start_staff_name"));
				record.setSiteHastenedNum(foo.elementText("site_hastened_num"));
				record.setSwfNo(foo.elementText("swf_no"));
				record.setWfNo(foo.elementText("wf_no"));
				record.setWorkFlowState(foo.elementText("work_flow_state"));
				record.setExchangeFlag(foo.elementText("exchange_flag"));
				record.setDocCatalog(foo.elementText("doc_catalog"));
				record.setDocumentId(foo.elementText("document_id"));
				record.setDocumentCode(foo.elementText("document_code"));
				record.setDocumentTitle(foo.elementText("doc_title"));
				record.setDocType(foo.elementText("doc_type"));
				record.setDistributeCharacters(foo.elementText("distribute_characters"));
				record.setCreateDate(foo.elementText("create_date"));
				record.setSourceOrgId(foo.elementText("source_org_id"));
				record.setDocumentType(foo.elementText("document_type"));
				record.setSourceDocDate(foo.elementText("source_doc_date"));
				record.setImportanceDegree(foo.elementText("importance_degree"));
				record.setUrgencyDegree(foo.elementText("urgency_degree"));
				recordList.add(record);
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return recordList;
	}

	/**
	 * Returns one map per Table row with five entries: four column texts and a sequence number
	 * that this method assigns rather than reads from the XML.
	 */
	public static List<Map<String,Object>> analysisBL(String sourceXML) {
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();

			Iterator items = root.elementIterator("Table");
			// m starts at 1 and is boxed to Integer on each put. Three Table rows therefore get
			// item_no 1, 2 and 3 in document order, while the other values are Strings or null.
			int m = 1;
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("item_no", m++);
				map.put("action_name", foo.elementText("action_name"));
				map.put("start_staff_name",foo.elementText("start_staff_name"));
				map.put("begin_time", foo.elementText("begin_time"));
				map.put("end_time", foo.elementText("end_time"));
				list.add(map);
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return list;
	}
	
	/**
	 * Returns a single GDocument, not a list. Each Table row overwrites every field, so with
	 * several rows the last one wins. With no rows, or on any failure, the object is returned as
	 * the GDocument constructor left it, because the catch is empty.
	 */
	public static GDocument analysisGVDocument(String sourceXML) {
		GDocument record = new GDocument();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			// The element names below are upper-case. dom4j matches names exactly, so lower-case
			// columns in the response would read as null.
			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				record.setDistributeCharacters(foo
						.elementText("DISTRIBUTE_CHARACTERS"));
				record.setDocumentContent(foo.elementText("DOCUMENT_CONTENT"));
				record.setFileTitle(foo.elementText("FILE_NAME"));
				record.setFileUrl(foo.elementText("FILE_PATH"));
				// The importance and urgency texts pass through the enum getDesc helpers before
				// being stored. The list parsers store the raw codes instead.
				record.setImportanceDegree(ImportanceDegreeEnum.getDesc(foo.elementText("IMPORTANCE_DEGREE")));
				record.setReceiveDate(foo.elementText("RECEIVE_DATE"));
				record.setSourceOrgId(foo.elementText("SOURCE_ORG_ID"));
				record.setSubject(foo.elementText("SUBJECT"));
				record.setSummary(foo.elementText("SUMMARY"));
				record.setTitle(foo.elementText("TITLE"));
				record.setWfNo(foo.elementText("WF_NO"));
				record.setDocCatalog(foo.elementText("DOC_CATALOG"));
				record.setIsReject(foo.elementText("IS_REJECT"));
				record.setUsrgencyDegree(UrgencyDegreeEnum.getDesc(foo.elementText("URGENCY_DEGREE")));
			}
		} catch (Exception ex) {
		}
		return record;
	}

	/**
	 * Builds one BWSuggestion per Table row. The save date is taken from the end_time element, and
	 * fk_process_history_id fills the FkProcessDistoryId field.
	 */
	public static List<BWSuggestion> analysisBWSuggestion(String sourceXML) {
		List<BWSuggestion> recordList = new ArrayList<BWSuggestion>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				BWSuggestion record = new BWSuggestion();
				record.setRowNumber(foo.elementText("rownumber"));
				record.setFkDocumentId(foo.elementText("fk_document_id"));
				record.setProcessor(foo.elementText("processor"));
				record.setSaveDate(foo.elementText("end_time"));
				record.setData(foo.elementText("data"));
				record.setFkProcessDistoryId(foo
						.elementText("fk_process_history_id"));
				record.setWfNo(foo.elementText("wf_no"));
				recordList.add(record);
			}
		} catch (Exception ex) {
			// A failure prints a stack trace, and the suggestions added before it stay in the
			// returned list.
			ex.printStackTrace();
		}
		return recordList;
	}

	/**
	 * Maps six delivery counters from CamelCase child names into one FWTrace per Table row. Each
	 * count is kept as text, and a missing counter is null.
	 */
	public static List<FWTrace> analysisFWTrace(String sourceXML) {
		List<FWTrace> traceList = new ArrayList<FWTrace>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				FWTrace trace = new FWTrace();
				trace.setSendOrgNum(foo.elementText("SendOrgNum"));
				trace.setUnReachedOrgNum(foo.elementText("UnReachedOrgNum"));
				trace.setConfirmedNum(foo.elementText("ConfirmedNum"));
				trace.setReachedOrgNum(foo.elementText("ReachedOrgNum"));
				trace.setSignedNum(foo.elementText("SignedNum"));
				trace.setRefusedNum(foo.elementText("RefusedNum"));
				traceList.add(trace);
			}
		} catch (Exception ex) {}
		return traceList;
	}

	/**
	 * Reads five upper-case columns per Table row into BMSigner objects. Any exception ends the
	 * loop quietly, and the signers collected so far are returned.
	 */
	public static List<BMSigner> analysisBMSigner(String sourceXML) {
		List<BMSigner> signerList = new ArrayList<BMSigner>();
		try{
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			Iterator items = root.elementIterator("Table");
			while(items.hasNext()){
				Element element = (Element) items.next();
				BMSigner signer = new BMSigner();
				signer.setBizId(element.elementText("BIZ_ID"));
				signer.setSummary(element.elementText("SUMMARY"));
				signer.setConventioner(element.elementText("CONVENTIONER"));
				signer.setMeetingSignUpId(element.elementText("MEETING_SIGN_UP_ID"));
				signer.setConventionerRole(element.elementText("CONVENTIONER_ROLE"));
				signerList.add(signer);
			}
			
		} catch(Exception ex) {}
		return signerList;
	}
	
	/**
	 * Stores each row as a HashMap keyed by the element name itself, instead of a typed record, so
	 * callers look values up with the same lower-case strings. A missing element puts null under
	 * its key rather than leaving the key out, so every listed key is present on every row.
	 */
	public static List<Map<String,Object>> analysisDBRecord(String sourceXML) {
		List<Map<String,Object>> recordList = new ArrayList<Map<String,Object>>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			Iterator items = root.elementIterator("Table");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("action_name", foo.elementText("action_name"));
				map.put("action_no", foo.elementText("action_no"));
				map.put("begin_time", foo.elementText("begin_time"));
				map.put("catalog", foo.elementText("catalog"));
				map.put("create_date", foo.elementText("create_date"));
				map.put("distribute_characters", foo.elementText("distribute_characters"));
				map.put("doc_title", foo.elementText("doc_title"));
				map.put("document_id", foo.elementText("document_id"));
				map.put("exchange_flag", foo.elementText("exchange_flag"));
				map.put("fpu_no", foo.elementText("fpu_no"));
				map.put("importance_degree", foo.elementText("importance_degree"));
				map.put("in_staff", foo.elementText("in_staff"));
				map.put("is_signed", foo.elementText("is_signed"));
				map.put("rownumber", foo.elementText("rownumber"));
				map.put("source_org_id", foo.elementText("source_org_id"));
				map.put("start_staff_name", foo.elementText("start_staff_name"));
				map.put("swf_no", foo.elementText("swf_no"));
				map.put("trace_no", foo.elementText("trace_no"));
				map.put("urgency_degree", foo.elementText("urgency_degree"));
				map.put("wf_no", foo.elementText("wf_no"));
				map.put("all_page", foo.elementText("all_page"));
				recordList.add(map);
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return recordList;
	}

	/**
	 * Each Table row becomes a map holding the to_fpu_no, action_name and action_no texts. A
	 * missing element is stored as a null value.
	 */
	public static List<Map<String,Object>> analysisWFSigner(String sourceXML) {
		List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
		try{
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			Iterator items = root.elementIterator("Table");
			while(items.hasNext()){
				// A new map is created per row, so the rows never share entries.
				Map<String,Object> map = new HashMap<String, Object>();
				Element element = (Element) items.next();
				WFRecord signer = new WFRecord();
				map.put("to_fpu_no", element.elementText("to_fpu_no"));
				map.put("action_name", element.elementText("action_name"));
				map.put("action_no", element.elementText("action_no"));
				mapList.add(map);
			}
			
		} catch(Exception ex) {}
		return mapList;
	}
	
	/**
	 * Visits Site children of the root instead of Table. SITE_NO and SITE_NAME are copied
	 * directly. STAFF_NO_NAME is split into two parallel arrays, nameId and name, where index m in
	 * both refers to the same staff entry.
	 */
	public static List<SiteStaffRecord> analysisSiteSigner(String sourceXML) {
		List<SiteStaffRecord> signerList = new ArrayList<SiteStaffRecord>();
		try{
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			Iterator items = root.elementIterator("Site");
			while(items.hasNext()){
				Element element = (Element) items.next();
				SiteStaffRecord signer = new SiteStaffRecord();
				signer.setSiteNo(element.elementText("SITE_NO"));
				signer.setSiteName(element.elementText("SITE_NAME"));
				String nameStr = element.elementText("STAFF_NO_NAME");
				// A site with an absent or empty staff string is still added, but setName and
				// setNameId are not called for it, so those fields keep the values the
				// SiteStaffRecord constructor gave them.
				if (nameStr == null || "".equals(nameStr)) {
					signerList.add(signer);
					continue;
				}
				// entries are "id,name" pairs separated by ';'
				String[] names = nameStr.split(";");
				// Both arrays are sized to the number of ';' entries so that their indices line
				// up. String.split drops trailing empty strings, so "12,n1;" gives one entry.
				String[] nameId = new String[names.length];
				String[] name = new String[names.length];
				Map<String,String> wf_node = new HashMap<String,String>();
				for (int m=0; m<names.length; m++) {
					String[] strs = names[m].split(",");
					// An entry with no comma leaves null at its index in both arrays: "12,n1;bad"
					// gives nameId [12, null] and name [n1, null]. Text after a second comma is
					// ignored, so "12,n1,x" still stores 12 and n1.
					if (strs.length > 1) {
						nameId[m] = strs[0];
						name[m] = strs[1];
					}
				}
				signer.setName(name);
				signer.setNameId(nameId);
				signerList.add(signer);
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return signerList;
	}
	
	/**
	 * Collects three counters into one map. Each Table row overwrites the same three keys, so the
	 * last row's values remain. With no Table rows, or on failure, the map comes back empty. The
	 * values are Strings or null, not parsed numbers.
	 */
	public static Map<String,Object> analysisListCount(String sourceXML) {
		Map<String,Object> map = new HashMap<String,Object>();
		try{
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			Iterator items = root.elementIterator("Table");
			while(items.hasNext()){
				Element element = (Element) items.next();
				map.put("db_count", element.elementText("db_count"));
				map.put("dqs_count", element.elementText("dqs_count"));
				map.put("bw_count", element.elementText("bw_count"));
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return map;
	}

	/**
	 * Iterates Option children rather than Table. Each map is keyed with the element names exactly
	 * as written, mixed case included: Content_Id, Content, Action_No and Action_Names.
	 */
	public static List<Map<String,Object>> analysisChangYongRecord(String sourceXML) {
		List<Map<String,Object>> recordList = new ArrayList<Map<String,Object>>();
		try {
			SAXReader reader = createReader();
			StringReader sr = new StringReader(sourceXML);
			Document document = reader.read(sr);
			Element root = document.getRootElement();
			Iterator items = root.elementIterator("Option");
			while (items.hasNext()) {
				Element foo = (Element) items.next();
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("Content_Id", foo.elementText("Content_Id"));
				map.put("Content", foo.elementText("Content"));
				map.put("Action_No", foo.elementText("Action_No"));
				map.put("Action_Names", foo.elementText("Action_Names"));
				recordList.add(map);
			}
		} catch (Exception ex) {
			// A failure prints the exception, and the options read so far are returned.
			System.out.println(ex);
		}
		return recordList;
	}
}
