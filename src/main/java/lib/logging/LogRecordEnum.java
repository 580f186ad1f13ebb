/*
 * Defines a fixed catalogue of log record kinds, each pairing a short code string with an ordered
 * array of LogRecordFieldEnum constants that make up that kind. Every constant goes through the
 * single constructor, which stores both values in final fields, and the two getters return them
 * unchanged. Many kinds repeat the same leading runs of fields, such as the six Basic fields or
 * the seventeen Common fields. Each run is written out by hand in every constant that uses it, so
 * a change to a shared run has to be repeated wherever it appears.
 */
package lib.logging;

import static lib.logging.LogRecordFieldEnum.*;

/**
 * Related kinds, such as the search, async report, content queue and gack families, are not
 * adjacent in this list. values() returns the constants in declared order and ordinal() follows
 * it, so inserting a constant in the middle shifts the ordinal of every constant after it.
 */
public enum LogRecordEnum {
    /**
     * Only the first two of the six Basic fields lead this list, and the other four entries are
     * this kind's own _B fields. So index 2 here holds currentTimeMillis_B, where Basic has
     * runTime_basic.
     */
    ApprovalProcess("B", organizationId_basic, userId_basic, currentTimeMillis_B, processNodeType_B, entityObject_B, processInstanceId_B),
    /**
     * Starts with Common's 17 entries at indexes 0 to 16, then fourteen _R fields at 17 to 30,
     * then oracleStats_common at 31, for 32 in all. oracleStats_common is not part of Common and
     * is appended by hand to the kinds that carry it.
     */
    Report("R", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, reportType_R, reportVersion_R, entityName_R, displayType_R, renderingType_R, reportId_R, avgExecuteTime_R, avgFetchTime_R, avgFormatTime_R, avgTotalTime_R, avgRowCount_R, avgNumChartGroupings_R, isPreview_R, isCacheHit_R, oracleStats_common),
    /**
     * Carries no organization or user field. Its twelve _scfpw fields follow, stem for stem and in
     * the same order, Login's run from loginVersion_L to cipherSuite_L. They are still separate
     * constants, so editing one list leaves the other as it is.
     */
    SecurityForgotPassword("scfpw", loginVersion_scfpw, resultCode_scfpw, sourceIp_scfpw, browserType_scfpw, platformType_scfpw, resolutionType_scfpw, applicationType_scfpw, clientVersion_scfpw, apiType_scfpw, apiVerison_scfpw, userName_scfpw, cipherSuite_scfpw),
    SidebarSearchAutoComplete("sessa", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, searchResult_sessa),
    /**
     * Uses its own organizationId_scrmc and userId_scrmc rather than the _basic pair. SecurityXSS,
     * SecurityICC, SecurityOAuth, SecurityCSRF, SecurityClientHashValidator and
     * SecuritySelfServicePortalSession do the same, so none of these arrays contains
     * organizationId_basic.
     */
    SecurityResManCliLoc("scrmc", organizationId_scrmc, userId_scrmc, apiClient_scrmc, sidHash_scrmc, referrer_scrmc, ip_scrmc, client_scrmc, name_scrmc),
    SecurityAuthentication("scaut", un_scaut, xiIdentifier_scaut, isClientSide_scaut, ip_scaut, message_scaut),
    /**
     * SearchQueryBasic's four fields followed by twelve _searchqueryextended fields, sixteen in
     * all. SearchQuery and SearchQuerySharingTime repeat this exact sixteen-entry run before their
     * own fields, so an edit to the run must be copied into all three.
     */
    SearchQueryExtended("searchqueryextended", organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, searchRunTime_searchqueryextended, numPartitions_searchqueryextended, numResults_searchqueryextended, limitToItemsIOwn_searchqueryextended, hasWildcard_searchqueryextended, wildcard_searchqueryextended, numEntities_searchqueryextended, numDivisions_searchqueryextended, queryLength_searchqueryextended, queryStart_searchqueryextended, isSynonymExpanded_searchqueryextended, numSynonymsExpanded_searchqueryextended),
    /**
     * Common's 17 entries, then sixteen _L fields at indexes 17 to 32, then oracleStats_common at
     * 33, for an array length of 34.
     */
    Login("L", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, loginType_L, loginVersion_L, resultCode_L, sourceIp_L, browserType_L, platformType_L, resolutionType_L, applicationType_L, clientVersion_L, apiType_L, apiVerison_L, userName_L, cipherSuite_L, delegatedAuth_L, clientLogInfo_L, useApiToken_L, oracleStats_common),
    /**
     * Has no user field, and its organization field is organizationId_mqfrm at index 2 rather than
     * a _basic field at index 0.
     */
    MessageQueue("mqfrm", RacNode_mqfrm, messageType_mqfrm, organizationId_mqfrm, dequeueLatency_mqfrm, wallClockTime_mqfrm, appServerCpuTime_mqfrm, dbCpuTime_mqfrm, successCount_mqfrm, totalCount_mqfrm),
    /**
     * Common's 17 entries, four _p fields at 17 to 20 and oracleStats_common at 21, for 22 in all.
     * ApexTrigger has the same shape with five _t fields, for 23 entries.
     */
    RemoteProxy("p", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, endpointAddress_p, proxyStatus_p, remoteResponseStatus_p, execTime_p, oracleStats_common),
    FileSyncSummary("ffssm", name_ffssm, filesChecked_ffssm, filesSynced_ffssm, failedSyncs_ffssm, filesSoftDeleted_ffssm, syncTime_ffssm, numBytes_ffssm),
    /**
     * Carries the Common run but no trailing oracleStats_common. VisualForce, MassEmails,
     * DocumentMerge, MailCatcher, Sites and SfoMatch also stop at their own fields, so the
     * presence of the Common run does not imply the oracle field.
     */
    AppPage("3", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, pageType_3, pageName_3, details_3),
    /**
     * Takes three of the six Basic fields and skips runTime_basic, cpuTime_basic and
     * logName_basic. As a result remoteAddr_basic sits at index 2 here but at index 4 in Basic.
     * UiConcurrentLimit uses the same three-field subset.
     */
    Captcha("h", organizationId_basic, userId_basic, remoteAddr_basic, captcha_h, referer_h),
    /**
     * One of four async report kinds that share the six Basic fields and then diverge.
     * AsyncReportEnqueue adds four _arenq fields, AsyncReportCommit six _arend, this kind eight
     * _arfin and AsyncReportCleanup one. Shared stems such as reportId are separate constants per
     * kind.
     */
    AsyncReportFinish("arfin", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, reportId_arfin, asyncReportId_arfin, msgQueueReportId_arfin, waitTime_arfin, isSuccess_arfin, isDeleted_arfin, retryCount_arfin, physicalQueue_arfin),
    /**
     * Holds no Basic field at all; its four _g fields are the whole record.
     */
    HeapSize("g", heapPoolName_g, heapUsed_g, heapPeakUsed_g, heapMax_g),
    ApexTrigger("t", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, triggerId_t, triggerName_t, entityName_t, triggerType_t, execTime_t, oracleStats_common),
    /**
     * Repeats BaseSearchQueue's sixteen entries in full and appends five _I fields, for 21. Its
     * code is I, while the reused fields carry the basesearchqueue suffix.
     */
    SearchIndex("I", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, indexingType_basesearchqueue, priority_basesearchqueue, numberRecords_basesearchqueue, fetchTime_basesearchqueue, storeTime_basesearchqueue, avgQueueTime_basesearchqueue, maxQueueTime_basesearchqueue, numberRecordTypes_basesearchqueue, prefixes_basesearchqueue, batches_basesearchqueue, partition_I, numPartitions_I, numDocsDeleted_I, addTime_I, deleteTime_I),
    VisualForce("V", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, pageName_V, requestType_V, execTime_V, isFirstRequest_V, queryString_V, httpMethod_V, userAgent_V, requestSize_V, responseSize_V, viewStateSize_V, requestStartTime_V, requestEndTime_V, controllerType_V, managedPackageNamespace_V, isAjaxRequest_V),
    /**
     * cpuTime_crjob is a separate constant from cpuTime_basic at index 3, so this list holds two
     * cpu time fields. AnalyticSnapshot reuses jobType_crjob, success_crjob and
     * executionTime_crjob, but in a different order than here.
     */
    CronJob("crjob", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, jobType_crjob, cpuTime_crjob, executionTime_crjob, success_crjob),
    WorkflowOutbound("N", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, event_N, numAttempts_N, actionId_N, messageId_N, trailer_N),
    SoapTrials("trsop", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, success_trsop, trialTemplateId_trsop, templateVersionId_trsop, trialTemplateName_trsop, srcOrgId_trsop, srcBodyVer_trsop, srcFfxLocation_trsop, srcOrgEdition_trsop),
    MassEmails("m", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, state_m, statusCode_m, errorMessage_m, numIntendedRecipients_m, numRecipientsSent_m),
    SecurityXSS("scxss", organizationId_scxss, userId_scxss, location_scxss, message_scxss),
    /**
     * Its code is njmqi, yet its first ten fields are the _njmqx fields that make up ContentMQ;
     * only the last three carry the njmqi suffix. ContentParserMQ and ContentRenditionMQ build on
     * the same ten-field run, adding one and five fields of their own.
     */
    ContentIndexerMQ("njmqi", messageType_njmqx, action_njmqx, success_njmqx, organizationId_njmqx, userId_njmqx, priority_njmqx, timeSinceQueued_njmqx, duration_njmqx, exceptionName_njmqx, exceptionMessage_njmqx, documentIds_njmqi, documentIdsCount_njmqi, indexerCommand_njmqi),
    SfdcOutbound("o", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, event_o, numAttempts_o, type_o, trailer_o),
    BaseSearchQueue("basesearchqueue", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, indexingType_basesearchqueue, priority_basesearchqueue, numberRecords_basesearchqueue, fetchTime_basesearchqueue, storeTime_basesearchqueue, avgQueueTime_basesearchqueue, maxQueueTime_basesearchqueue, numberRecordTypes_basesearchqueue, prefixes_basesearchqueue, batches_basesearchqueue),
    /**
     * Basic's six fields followed by eleven _common fields, 17 entries at indexes 0 to 16. Other
     * kinds copy this run out literally rather than deriving it from this constant. For example,
     * Help adds helpQuery_H at index 17 and oracleStats_common at 18, for 19 entries.
     */
    Common("common", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common),
    VisualForceCompiler("c", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, name_c, source_c),
    /**
     * Nine _a fields sit between the Common run and oracleStats_common, for 27 in all. Several
     * stems mirror API's fields, such as clientName_a against clientName_A, but they are distinct
     * constants because the suffixes differ in case.
     */
    ApexSoap("a", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, clientName_a, className_a, methodName_a, sessionClientId_a, deserializationTime_a, preExecTime_a, execTime_a, serializationTime_a, networkWriteTime_a, oracleStats_common),
    /**
     * Holds a single field. Its code z differs from SummaryField's Z only in case: String.equals
     * tells the two codes apart, but equalsIgnoreCase does not.
     */
    ValidationLogger("z", message_z),
    AsyncReportCommit("arend", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, reportId_arend, asyncReportId_arend, msgQueueReportId_arend, waitTime_arend, retryCount_arend, physicalQueue_arend),
    ReportCSVExport("v", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, userAgent_v, isPostFromThisPage_v, csvExport_v, reportDescription_v),
    ContentSearch("njsea", organizationId_njsea, userId_njsea, searchTime_njsea, countResults_njsea, searchType_njsea, searchPhrase_njsea, sortOrderField_njsea, countPages_njsea, pageNum_njsea, searchLanguageSid_njsea, tagFilter_njsea, extFilter_njsea, creatorFilter_njsea, workspaceFilter_njsea, personalWorkspaceFilter_njsea, searchLanguageFilter_njsea, propertyFilter_njsea, relatedEntityId_njsea, refreshFacets_njsea, isFeaturedContent_njsea, requiredSearchFields_njsea, additionalRequiredFacets_njsea),
    BaseLogOnlyGack("gglog", organizationId_gglog, userId_gglog, gackUniqueId_gglog, stacktraceId_gglog, logName_gglog, gackSummary_gglog),
    /**
     * The six-field base, with organization, user, run time, cpu time, remote address and log name
     * at indexes 0 to 5. Most kinds that include all six put them first in this order, but
     * Download, ApiLoginProxy and Captcha are among those that place Basic fields elsewhere or
     * skip some.
     */
    Basic("basic", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic),
    SecurityEscaping("scesc", escapeType_scesc, length_scesc, escapeValue_scesc),
    /**
     * SearchQueryExtended's sixteen entries plus entities_Q and searchQueryType_Q, 18 in all. Its
     * code Q differs only in case from SearchPartitionQuery's q, which shares just the first four
     * fields.
     */
    SearchQuery("Q", organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, searchRunTime_searchqueryextended, numPartitions_searchqueryextended, numResults_searchqueryextended, limitToItemsIOwn_searchqueryextended, hasWildcard_searchqueryextended, wildcard_searchqueryextended, numEntities_searchqueryextended, numDivisions_searchqueryextended, queryLength_searchqueryextended, queryStart_searchqueryextended, isSynonymExpanded_searchqueryextended, numSynonymsExpanded_searchqueryextended, entities_Q, searchQueryType_Q),
    KnowledgeArticleContribution("kbcon", organizationId_kbcon, userId_kbcon, sourceType_kbcon, sourceId_kbcon),
    SearchPartitionQuery("q", organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, runTime_q, cpuTime_q, numResults_q, partition_q, stemmingLanguage_q, numMultipleLemmas_q),
    /**
     * Lists exactly the five _pv000 fields that Provisioning uses, and XiProvisioning does the
     * same. These three kinds differ only in their code, so the field array alone cannot tell them
     * apart.
     */
    ProvisioningQueue("pvque", runTime_pv000, cpuTime_pv000, accountId_pv000, targetOrgId_pv000, message_pv000),
    /**
     * Passes no fields, so the varargs call hands the constructor a new empty array rather than
     * null, and getLogContextParams() returns length 0. Picklist, WorkflowDeprecated,
     * FeatureVectorUpdate, Agent and Monitor behave the same way.
     */
    TerritoryRealign("E"),
    /**
     * Six _G fields and no _basic field. BaseLogOnlyGack has the same six stems with a _gglog
     * suffix. BaseSuppressedGack inserts suppressReason_gslog before its summary, moving the
     * summary from index 5 to index 6.
     */
    BaseGack("G", organizationId_G, userId_G, gackUniqueId_G, stacktraceId_G, logName_G, gackSummary_G),
    Import("dmimp", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, objectType_dmimp, isPreviewMode_dmimp, enqueueTime_dmimp, startTime_dmimp, endTime_dmimp, numRecInCsvFile_dmimp, numRecCreated_dmimp, numChildRecCreated_dmimp, numRecUpdated_dmimp, numChildRecUpdated_dmimp, numRecError_dmimp, parentMatchingType_dmimp, childMatchingType_dmimp, triggerWfRules_dmimp, fileEncoding_dmimp),
    DocumentMerge("d", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, entityName_d, saveAsDoc_d, numIds_d, numContactIds_d, contactShouldLoadAccount_d, logTasks_d, numMergeJobs_d, hasOneRecordOneDoc_d, bodyLengthOfTemplate1_d, bodyLengthOfTemplate2_d, bodyLengthOfTemplate3_d, emailToSend_d),
    ContentTransfer("njxfr", operation_njxfr, organizationId_njxfr, userId_njxfr, documentId_njxfr, versionId_njxfr, versionContentType_njxfr, renditionType_njxfr, size_njxfr, userAgent_njxfr, duration_njxfr, operationContext_njxfr),
    Help("H", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, helpQuery_H, oracleStats_common),
    /**
     * Common's 17 entries, twenty-eight _A fields at indexes 17 to 44, and oracleStats_common at
     * 45, so getLogContextParams().length is 46 for this kind.
     */
    API("A", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, apiType_A, apiVersion_A, clientName_A, methodName_A, entityName_A, partnerVersion_A, externalId_A, duplicateMatch_A, queryCursorType_A, sessionClientId_A, clientLogInfo_A, reqCompressionType_A, respCompressionType_A, userAgent_A, rowsProcessed_A, soqlUsed_A, numObjects_A, deserializationTime_A, preExecTime_A, execTime_A, serializationTime_A, networkWriteTime_A, numUpsertExternalIdFk_A, upsertExtIdFkTime_A, requestSize_A, responseSize_A, numFields_A, soqlAggrUsed_A, oracleStats_common),
    CloudScheduler("6", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, eventId_6, creationMode_6, lifecycleStage_6, selectedTimeCount_6, proposedTimeCount_6, commentCount_6, proposedEventTimeframe_6),
    /**
     * The three JDWPProxy kinds each start with a source field and end with hex then readable.
     * Here those two follow source_jphnd at indexes 1 and 2, while JDWPProxyReply and
     * JDWPProxyCommand place flags and allowed fields in between.
     */
    JDWPProxyHandshake("jphnd", source_jphnd, hex_jphnd, readable_jphnd),
    Provisioning("pv000", runTime_pv000, cpuTime_pv000, accountId_pv000, targetOrgId_pv000, message_pv000),
    SecurityICC("scicc", info_scicc, organizationId_scicc, userId_scicc, ip_scicc, cookie_scicc, mid_scicc, message_scicc),
    JDWPProxyReply("jprpl", source_jprpl, flags_jprpl, errorCode_jprpl, allowed_jprpl, hex_jprpl, readable_jprpl),
    Undefined("X", level_X, logNameSource_X, message_X),
    FfxPathStats("fffss", path_fffss, numberOfFiles_fffss, sizeOfFiles_fffss),
    Picklist("P"),
    DashBoard("D", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, dashboardComponentId_D, reportType_D, waitTime_D, dashboardId_D, reportId_D, queueName_D, isSuccess_D, retryCount_D, dashboardType_D, dashEnqTime_D),
    /**
     * Empty field list with code K, which differs only in case from Workflow's k.
     */
    WorkflowDeprecated("K"),
    /**
     * Uses organizationId_basic but no other Basic field; FileForceServer follows the same
     * pattern.
     */
    ApiCursorServer("C", organizationId_basic, operation_C, numberOfKilloBytes_C, timeMillis_C, statusCode_C, path_C),
    UpdatePartitionVersion("seupv", threadName_seupv, reason_seupv, indexId_seupv, partition_seupv, updateType_seupv, runTime_seupv, lockAcquire_seupv, totalPartitionSize_seupv, bytesCopied_seupv, bytesDeleted_seupv, totalFiles_seupv, filesCopied_seupv, filesDeleted_seupv, oldGenNumber_seupv, newGenNumber_seupv),
    MailCatcher("b", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, function_b, reason_b, messageId_b, fromAddress_b, targetEntity_b, wfLanguage_b, wfIsHtml_b, apexClass_b, bounceBadAddress_b, bounceClassification_b, bounceForwarded_b, bounceFloat_b, bounceQueueDepth_b, client_b),
    AppDistSubOp("pkgso", operationId_pkgso, name_pkgso, durationMs_pkgso, isSuccessful_pkgso, failureDetail_pkgso),
    SecurityLoginStats("scsta", threadId_scsta, username_scsta, process_scsta),
    ContentParserMQ("njmqp", messageType_njmqx, action_njmqx, success_njmqx, organizationId_njmqx, userId_njmqx, priority_njmqx, timeSinceQueued_njmqx, duration_njmqx, exceptionName_njmqx, exceptionMessage_njmqx, versionId_njmqp),
    FeatureVectorUpdate("refvu"),
    Task("T", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, taskName_T, messageType_T, message_T),
    AsyncReportCleanup("arcln", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cleanedCount_arcln),
    ChatterSOQL("chsql", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, queryTime_chsql, numResults_chsql, soqlQuery_chsql, oracleStats_common),
    Email("e", text_e),
    ChatterEmailNotification("chnot", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, messageCount_chnot, emailTime_chnot),
    SecuritySaml("scsml", info_scsml, message_scsml, details_scsml),
    SfoMatch("8", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, noMatch_8, oneMatch_8, multipleMatches_8, total_8, entityType_8),
    /**
     * Fifteen _s fields and no organization or user field. Its code s differs only in case from
     * Download's S.
     */
    StatisticPersistence("s", startOfWindowGMT_s, statisticType_s, nameWithCategory_s, count_s, max_s, total_s, maxForLowest_s, maxForLow_s, maxForMiddle_s, maxForHigh_s, countForLowest_s, countForLow_s, countForMiddle_s, countForHigh_s, countForHighest_s),
    Agent("7"),
    SecurityClientHashValidator("scchv", organizationId_scchv, userId_scchv, subject_scchv, clientHash_scchv, serverHash_scchv, clientOrg_scchv, serverOrg_scchv, clientIp_scchv, serverIp_scchv, pageIp_scchv, requestDump_scchv, previousFailures_scchv),
    Lookup("j", organizationId_j, userId_j, lookupClass_j, lookupType_j, runTime_j, numResults_j, isBlank_j, parentId_j, isEnhanced_j, query_j),
    IndexReplayLogTrim("setrm", rows_setrm, dbTime_setrm, logRetentionHours_setrm),
    FileForceDeleter("ffdel", numberOfFilesChecked_ffdel, numberOfFilesDeleted_ffdel, runtimeInMins_ffdel, wasSuspended_ffdel),
    Callout("apout", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, type_apout, method_apout, success_apout, statusCode_apout, time_apout, requestSize_apout, responseSize_apout, url_apout),
    ContentMQ("njmqx", messageType_njmqx, action_njmqx, success_njmqx, organizationId_njmqx, userId_njmqx, priority_njmqx, timeSinceQueued_njmqx, duration_njmqx, exceptionName_njmqx, exceptionMessage_njmqx),
    Recommendation("refks", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, entityId_refks, numberOfUpdatedKinds_refks, numberOfSkippedKinds_refks, skippedKinds_refks),
    ContentFont("njfnt", organizationId_njfnt, userId_njfnt, documentId_njfnt, versionId_njfnt, fontName_njfnt),
    AsyncReportEnqueue("arenq", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, reportId_arenq, asyncReportId_arenq, msgQueueReportId_arenq, physicalQueue_arenq),
    EmailToCase("2", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, routingAddress_2, mailbox_2, messageCount_2, errorCount_2, attachCount_2, attachSize_2, execTime_2, oracleStats_common),
    ForecastRecalc("F", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, eventType_F, countEvents_F),
    AppDistOp("pkgop", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, operationId_pkgop, isSuccessful_pkgop, isPush_pkgop, isManaged_pkgop, isReleased_pkgop, apvId_pkgop, packageName_pkgop, apId_pkgop, containsApex_pkgop, ignoreApexTests_pkgop, apexTestDurationMs_pkgop, failureType_pkgop, failedHandler_pkgop),
    SoslSearch("Y", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, loginTime_Y, searchTime_Y, searializeTime_Y, overallTime_Y, numSoslGtX_Y),
    BaseSuppressedGack("gslog", organizationId_gslog, userId_gslog, gackUniqueId_gslog, stacktraceId_gslog, logName_gslog, suppressReason_gslog, gackSummary_gslog),
    /**
     * Here oracleStats_common is not last. It follows the eighteen _r fields at index 35, and
     * three fields borrowed from CronJob follow at 36 to 38, giving a length of 39.
     */
    AnalyticSnapshot("r", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, reportJob_r, reportId_r, targetObjectId_r, reportType_r, reportVersion_r, reportEntityName_r, reportSubType_r, runStatus_r, reportFormat_r, avgReportExecuteTime_r, avgReportFetchTime_r, avgReportRowsTotal_r, avgReportNumChartGroupings_r, avgRowsAttempted_r, avgRecordsCreated_r, avgInsertTime_r, avgTotalTime_r, avgReportSummaryRows_r, oracleStats_common, jobType_crjob, success_crjob, executionTime_crjob),
    SecurityOAuth("scoau", organizationId_scoau, userId_scoau, phase_scoau, auth_header_scoau, message_scoau),
    Sites("J", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, pageName_J, requestType_J, execTime_J, isFirstRequest_J, queryString_J, siteId_J, isSecure_J, bandwidth_J, isCdn_J, isGuest_J, isTopLevel_J, isApi_J, isError_J, httpMethod_J, httpHeaders_J),
    JDWPProxyCommand("jpcmd", source_jpcmd, flags_jpcmd, commandSet_jpcmd, command_jpcmd, allowed_jpcmd, hex_jpcmd, readable_jpcmd),
    Genius("sbgns", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, similarTally_sbgns, ownerTally_sbgns, maxClosedTally_sbgns, minClosedTally_sbgns),
    UiConcurrentLimit("u", organizationId_basic, userId_basic, remoteAddr_basic, uri_u, count_u, limit_u, errorMessage_u),
    /**
     * No _basic field. The organization field is OrganizationId_1, spelled with a capital O, at
     * index 2.
     */
    ScrutinyTaskOutput("1", md5Hash_1, name_1, OrganizationId_1, startTime_1, runTime_1, fixerEnabled_1, didFix_1, numRowsFixed_1, numBadRowsAfterFix_1, didCommit_1, sentMail_1, sql_1),
    BulkApi("apblk", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, jobId_apblk, batchId_apblk, rowsProcessed_apblk, numFailures_apblk, execTime_apblk, success_apblk, message_apblk, entityType_apblk, verb_apblk, apiExecTime_apblk, apexExecTime_apblk),
    /**
     * Takes only organizationId_basic and userId_basic from Basic, then twenty-six _k fields
     * starting with runTime_k at index 2, where Basic has runTime_basic. That gives 28 entries.
     */
    Workflow("k", organizationId_basic, userId_basic, runTime_k, numInvocations_k, relatedObjectLoadTime_k, numAssignmentRules_k, numResponseRules_k, numWorkflowRules_k, numEscalationRules_k, numAssignmentRulesFires_k, numResponseRulesFires_k, numWorkflowRulesFires_k, numEscalationRulesFires_k, numAssignmentRulesMisses_k, numResponseRulesMisses_k, numWorkflowRulesMisses_k, numEscalationRulesMisses_k, totalRuleEvalTime_k, totalAvtionsExecuteTime_k, timeTriggerCount_k, fieldUpdate_k, task_k, email_k, outboundMessage_k, assign_k, escalate_k, response_k, browserPush_k),
    Monitor("M"),
    FileForceServer("f", organizationId_basic, operation_f, requestCategory_f, clientCategory_f, numberOfKilloBytes_f, timeMillis_f, statusCode_f, srcUri_f, destUri_f),
    LookupAutoComplete("n", organizationId_n, userId_n, lookupClass_n, lookupType_n, isUsed_n, fieldName_n),
    XiProvisioning("pvsop", runTime_pv000, cpuTime_pv000, accountId_pv000, targetOrgId_pv000, message_pv000),
    /**
     * organizationId_basic comes first, but userId_basic is seventh, at index 6, after five _S
     * fields. No run time, cpu time, address or log name field from Basic appears.
     */
    Download("S", organizationId_basic, documentId_S, fileName_S, contentType_S, extension_S, timeMillis_S, userId_basic, servedDocument_S, isAttachmentDisposition_S, userAgent_S, refererPath_S, referer_S),
    SControl("l", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, name_l),
    ContentRenditionMQ("njmqr", messageType_njmqx, action_njmqx, success_njmqx, organizationId_njmqx, userId_njmqx, priority_njmqx, timeSinceQueued_njmqx, duration_njmqx, exceptionName_njmqx, exceptionMessage_njmqx, versionId_njmqr, documentId_njmqr, versionContentType_njmqr, renditionType_njmqr, timeoutFactor_njmqr),
    /**
     * organizationId_basic sits at index 2 and remoteAddr_basic at 4, with no userId_basic, so a
     * Basic field's position here cannot be read off Basic's order.
     */
    ApiLoginProxy("0", apiType_0, method_0, organizationId_basic, username_0, remoteAddr_basic, uri_0, instanceId_0, proxyToInstanceId_0, discovered_0, proxyLoginStatus_0, message_0),
    /**
     * Common's 17 entries, isSSUser_U at 17, oracleStats_common at 18, then two more _U fields at
     * 19 and 20. Unlike Report or Login, the oracle field is not the final entry.
     */
    URI("U", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, isSSUser_U, oracleStats_common, reasonCSRFFailed_U, CSRFToken_U),
    PNetEvent("s2que", organizationId_s2que, connectionId_s2que, eventType_s2que, totalCount_s2que, failedCount_s2que, batchTime_s2que, waitTime_s2que),
    /**
     * Outbound, SfdcOutbound and WorkflowOutbound all follow Basic with event and numAttempts
     * fields and end with a trailer field. SfdcOutbound inserts type_o and WorkflowOutbound
     * inserts two fields, so trailer lands at index 8, 9 and 10 respectively.
     */
    Outbound("O", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, event_O, numAttempts_O, trailer_O),
    SecuritySelfServicePortalSession("scssp", organizationId_scssp, userId_scssp, message_scssp),
    TagBrowser("w", organizationId_w, userId_w, sortOrder_w, tagSearch_w, tagScope_w),
    AssociationQueue("9", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, accessPoint_9, tookAction_9),
    /**
     * entities_5 sits at index 17 here, after sharingCheckTime_5, while SearchQuery's entities_Q
     * sits at 16. The stems match, but the constants and positions differ.
     */
    SearchQuerySharingTime("5", organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, searchRunTime_searchqueryextended, numPartitions_searchqueryextended, numResults_searchqueryextended, limitToItemsIOwn_searchqueryextended, hasWildcard_searchqueryextended, wildcard_searchqueryextended, numEntities_searchqueryextended, numDivisions_searchqueryextended, queryLength_searchqueryextended, queryStart_searchqueryextended, isSynonymExpanded_searchqueryextended, numSynonymsExpanded_searchqueryextended, sharingCheckTime_5, entities_5, searchArea_5),
    /**
     * The four-field run that SearchQueryExtended, SearchQuery, SearchQuerySharingTime and
     * SearchPartitionQuery begin with. Like Basic and Common, its code is its own name in
     * lowercase.
     */
    SearchQueryBasic("searchquerybasic", organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic),
    SecurityCSRF("sccrf", organizationId_sccrf, userId_sccrf, type_sccrf, uri_sccrf, token_sccrf, ip_sccrf),
    Web("W", message_W),
    SkipSingleSearchPage("sessp", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, searchResult_sessp, searchString_sessp),
    Jiffy("i", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, startTime_i, browser_i, platform_i, events_i),
    OutboundEmail("y", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, messageId_y, mta_y, mtaReturnCode_y, size_y, useRelay_y, useSpf_y, useSenderId_y, envelopeFrom_y, from_y, recipientCount_y, to_y),
    GranularLocking("gllck", level_gllck, message_gllck),
    ContentShepherd("njshp", type_njshp, name_njshp, organizationId_njshp, userId_njshp, duration_njshp),
    ReplicationOrphanDeleter("ffrod", uri_ffrod, remoteFileCount_ffrod, localFileCount_ffrod, numberOfOrphans_ffrod),
    FileSync("ffsyn", uri_ffsyn, fromServer_ffsyn, numBytes_ffsyn, syncTime_ffsyn),
    SummaryField("Z", message_Z),
    /**
     * The semicolon after the last constant is required because the enum body goes on to declare a
     * constructor, methods and fields.
     */
    SyncSoftDelete("ffssd", uri_ffssd);

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances.
     * Each varargs call builds its own array holding the fields in the order they were written.
     * Neither argument is checked.
     */
    LogRecordEnum(String code, LogRecordFieldEnum... logContextParams) {
        this.code = code;
        this.logContextParams = logContextParams;
    }

    /**
     * Returns the code as passed to the constructor. Codes range from single characters such as L
     * to whole words such as searchqueryextended, and case distinguishes pairs like q and Q, k and
     * K, s and S.
     */
    public String getCode() {
        return code;
    }

    /**
     * Returns the stored array itself rather than a copy, so every caller for a constant shares
     * one instance and a write to an element changes what all later callers see. Index i is the
     * (i+1)th field written in the constant's declaration.
     */
    public LogRecordFieldEnum[] getLogContextParams() {
        return logContextParams;
    }

    /**
     * Set once per constant in the constructor and never reassigned. Declaring it after the
     * methods is legal Java.
     */
    private final String code;
    /**
     * The reference is final but the array's elements can still be written. Its length is zero for
     * the six constants declared without fields.
     */
    private final LogRecordFieldEnum[] logContextParams;
}
